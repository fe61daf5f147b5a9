/*
 * An EditText that hands the back key to a registered listener before the input method sees it, so
 * back can be handled while the soft keyboard is open. Without a listener, keys take the normal
 * pre-IME path.
 */
package com.renvozo.library.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AccountSdkLoginBackEditText extends EditText {

    public OnBackListener backListener;

    public AccountSdkLoginBackEditText(Context context) {
        super(context);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkLoginBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The action is not checked, so onBack runs for both the down and the up event of one
        // press, and returning true keeps the event from the input method.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backListener != null) {
            backListener.onBack();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * Passing null restores default back handling.
     */
    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }
}
