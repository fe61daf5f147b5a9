/*
 * Bottom-anchored, full-screen dialog fragment. onCreate applies a fixed dialog style;
 * onCreateDialog builds a titleless weak-listener dialog that fills the window, sits at the bottom
 * and does not resize for the soft keyboard; onCreateView optionally rethemes the inflater from a
 * "key_theme" argument and then delegates to createContentView, which subclasses override to
 * supply content. onDestroyView calls the onDialogStarted hook, which does nothing by default.
 */
package app.ui.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.ui.dialog.support.SafeDialogFragment;
import app.ui.dialog.support.WeakListenerDialog;

import com.renvozo.dreamavatar.R;

import kotlin.jvm.internal.Intrinsics;

public class BottomDialogFragment extends SafeDialogFragment {

    public int themeResId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new WeakListenerDialog(requireContext(), getTheme());
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        // requestWindowFeature has to run before any content is set on the dialog, so it is done
        // here at creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window1 = dialog.getWindow();
        if (window1 != null) {
            // ADJUST_NOTHING keeps the dialog's layout unchanged when the soft keyboard opens.
            window1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                lp.gravity = Gravity.BOTTOM;

                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setAttributes(lp);
                }
            }
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        Integer tmpTheme = null;
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // getInt returns 0 when "key_theme" is absent, so with arguments present tmpTheme is
            // never null; the > 0 test below is what skips rethemeing.
            tmpTheme = arguments.getInt("key_theme");
        }
        if (tmpTheme != null && tmpTheme > 0) {
            themeResId = tmpTheme;
            // Cloning the inflater into a ContextThemeWrapper makes views inflated by
            // createContentView use that theme without changing the activity's own theme.
            LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), themeResId));
            Intrinsics.checkNotNullExpressionValue(layoutInflater, "inflater.cloneInContext(contextThemeWrapper)");
            inflater = layoutInflater;
        }

        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before onCreateDialog runs, because getTheme() there
        // returns the theme chosen here.
        setStyle(0, R.style.mtsub_ModularVip__BaseDialog);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Returns null by default, so the dialog has no content view unless a subclass overrides
        // this.
        return null;
    }

    public void onDialogStarted() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hook runs after the view has been destroyed.
        onDialogStarted();
    }
}
