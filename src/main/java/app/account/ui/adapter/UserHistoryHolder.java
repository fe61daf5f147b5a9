/*
 * Row holder for a saved account in the history list. It looks up the avatar, name, clear,
 * current-account, VIP, description, method-list, content and shadow views once. It also builds
 * description text that ends with an arrow icon. The login method toggle listener reads these
 * fields directly and calls formatLoginHistory to redraw the arrow.
 */
package app.account.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

import account.ui.VerticalFlipImageSpan;
import app.language.DensityUtils;

import kotlin.jvm.internal.Intrinsics;

public final class UserHistoryHolder extends RecyclerView.ViewHolder {

    public final ImageView avatarView;
    public final TextView nickNameView;
    public final TextView clearView;
    public final ImageView currentAccountView;
    public final ImageView vipIconView;

    public final TextView loginDescView;

    public final RecyclerView recyclerView;
    public final View contentView;
    public final View shadowView;

    /**
     * For a null or empty history this returns null. For example, "Today" becomes "Today" plus two
     * spaces, 7 characters long, and the icon spans index 5 up to 6.
     */
    public final SpannableString formatLoginHistory(Context context, String loginHistory,
            boolean isDown) {
        if (loginHistory == null || loginHistory.length() == 0) {
            return null;
        } else {
            SpannableString ss = new SpannableString(Intrinsics.stringPlus(loginHistory, "  "));
            int resId =
                    isDown ? R.drawable.account_sdk_icons_community_text_down : R.drawable.account_sdk_icons_community_text_up;
            // If no drawable is returned, the text is still returned with two plain trailing
            // spaces and no icon.
            Drawable drawable = context.getDrawable(resId);
            if (drawable != null) {
                // The icon is 10 dp square, converted to pixels, so its size is fixed whatever the
                // text size.
                drawable.setBounds(0, 0, DensityUtils.dpToPx(10.0f), DensityUtils.dpToPx(10.0f));
                // the arrow icon replaces the first of the two trailing spaces
                ss.setSpan(new VerticalFlipImageSpan(drawable, false), loginHistory.length(),
                        loginHistory.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return ss;
            } else {
                return ss;
            }
        }
    }

    public UserHistoryHolder(View itemView) {
        super(itemView);
        // A lookup gives null if the layout has no view with that id, and that field then stays
        // null.
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        clearView = itemView.findViewById(R.id.tv_clear);
        currentAccountView = itemView.findViewById(R.id.iv_current_account);
        vipIconView = itemView.findViewById(R.id.iv_vip_icon);

        loginDescView = itemView.findViewById(R.id.tv_login_desc);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        contentView = itemView.findViewById(R.id.cly_content);
        shadowView = itemView.findViewById(R.id.shadow);
    }
}
