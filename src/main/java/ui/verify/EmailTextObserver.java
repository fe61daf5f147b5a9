/*
 * Observer that sets the given text view's content to each new string value.
 */
package ui.verify;

import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * 修改邮件显示内容
 *
 */
public final class EmailTextObserver implements Observer {

    public final TextView textView;

    public EmailTextObserver(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onChanged(Object t) {
        // Values must be strings or null, since any other type fails the cast.
        String it = (String) t;
        textView.setText(it);
    }
}
