/*
 * Text watcher for the redeem-code field that toggles between two views as the user types. A
 * TextView shows for short input, and a gradient layout shows once the text is long enough. Only
 * onTextChanged acts.
 */
package app.vip.banner;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * 兑换码输入监听
 */
public final class RedeemCodeTextWatcher implements TextWatcher {
    public final VipSubRedeemCodeActivity activity;

    public RedeemCodeTextWatcher(VipSubRedeemCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // The length is read from the cached EditText rather than from the charSequence argument.
        // These cached views must exist, because the casts and calls have no null checks.
        EditText editText = (EditText) activity.findCachedView(R.id.mtsub_vip__tv_vip_sub_redeem_code_et);
        // More than two characters shows layout2 and hides layout1: "abc" (3) shows layout2, while
        // "ab" (2) or empty text shows layout1.
        if (editText.getText().toString().length() > 2) {
            final TextView layout1 = (TextView) activity.findCachedView(R.id.mtsub_vip__tv_vip_sub_redeem_code_layout1);
            layout1.setVisibility(View.GONE);
            final MtSubGradientBackgroundLayout layout2 = (MtSubGradientBackgroundLayout) activity.findCachedView(R.id.mtsub_vip__tv_vip_sub_redeem_code_layout2);
            layout2.setVisibility(View.VISIBLE);
        } else {
            final TextView layout1 = (TextView) activity.findCachedView(R.id.mtsub_vip__tv_vip_sub_redeem_code_layout1);
            layout1.setVisibility(View.VISIBLE);
            final MtSubGradientBackgroundLayout layout2 = (MtSubGradientBackgroundLayout) activity.findCachedView(R.id.mtsub_vip__tv_vip_sub_redeem_code_layout2);
            layout2.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
