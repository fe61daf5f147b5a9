/*
 * Wraps Dialog so that show and dismiss look at their window first. show walks back to the owning
 * Activity and checks it. dismiss checks that the decor view is still attached.
 */
package com.renvozo.library.mtsubxml.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base dialog of the subscription screens: it is not shown over an Activity that is finishing or
 * already destroyed, where the window can no longer be attached, nor dismissed once that window is
 * gone.
 */
public class SecureDialog extends Dialog {

    public SecureDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private boolean isOwnerAlive() {
        Context context = getContext();
        // Peels nested wrappers, such as a theme wrapper around an Activity. It stops at the first
        // Activity or at a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context with no Activity behind it, such as the application, has no owner whose state
        // could block showing, so the dialog is shown.
        return true;
    }

    @Override
    public void show() {
        if (isOwnerAlive()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // The owner counts as destroyed already inside its onDestroy, where the window is still
        // attached; only a window that its destroyed owner has removed is left alone.
        if (isShowing() && getWindow().getDecorView().getParent() != null) {
            super.dismiss();
        }
    }
}
