/*
 * Opens a popup under the anchor view that lists the current user's login methods, then updates
 * the summary text. It runs only when showHistory is on and more than 500 ms have passed since
 * LoginMethodDismissListener stamped delayMillis. That delay stops the tap that closed the popup
 * from reopening it straight away. The popup is as wide as the anchor, and its height fills the
 * gap down to the status text.
 */
package account.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;

import java.util.List;

import account.model.LoginMethod;
import app.account.ui.adapter.LoginMethodAdapter;
import app.language.DensityUtils;

public final class LoginMethodClickListener implements View.OnClickListener {
    public final View anchorView;
    public final UserChoiceDialog.Builder builder;
    public final TextView statusText;
    public final TextView summaryText;

    public LoginMethodClickListener(UserChoiceDialog.Builder builder, TextView statusText, View anchorView, TextView summaryText) {
        this.builder = builder;
        this.statusText = statusText;
        this.anchorView = anchorView;
        this.summaryText = summaryText;
    }

    @Override
    public final void onClick(View view) {
        // ignore clicks right after the popup was dismissed
        if (builder.showHistory && System.currentTimeMillis() - builder.delayMillis > 500) {
            // The height is the gap between the anchor's bottom and the status text's top, minus
            // 37dp. Example: anchor bottom at 200, status top at 900, and 37dp equal to 111px give
            // a height of 589px.
            int height = ((statusText.getTop() - anchorView.getBottom()) - DensityUtils.dp2px(37.0f)) - 0;
            int width = anchorView.getWidth();
            List<LoginMethod> loginMethod = builder.currentUser.getLoginMethod();
            View inflate = LayoutInflater.from(builder.activity).inflate(R.layout.account_login_method_dialog, null);
            PopupWindow popupWindow = new PopupWindow(builder.activity);
            popupWindow.setContentView(inflate);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            // A touch outside closes the popup, which runs the dismiss listener and records its
            // timestamp.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new LoginMethodDismissListener(builder, summaryText));
            ((AccountMaxHeightRecyclerView) inflate.findViewById(R.id.recycler_view)).setAdapter(new LoginMethodAdapter(loginMethod));
            popupWindow.showAsDropDown(anchorView, 0, DensityUtils.dp2px(13.0f));
            // While the popup is open, the hint is rebuilt with false; the dismiss listener
            // rebuilds it with true.
            summaryText.setText(builder.createLoginHintSpan(builder.currentUser, false));
        }
    }
}
