/*
 * Row holder that looks up the login icon and description views once, when it is created, so
 * binding code can reuse them.
 */
package app.account.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoginItemHolder extends RecyclerView.ViewHolder {

    public final ImageView loginIcon;
    public final TextView loginDesc;

    public LoginItemHolder(View itemView) {
    super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
    // Either field is null if the row layout has no view with that id.
    loginIcon = itemView.findViewById(R.id.iv_login_icon);
    loginDesc = itemView.findViewById(R.id.tv_login_desc);
    }
}
