package app.vip.banner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Creates loading dialogs.
 */
public interface DialogFactory {

    /**
     * Creates a loading dialog.
     *
     * @param activity: Owner of the dialog
     * @param listener: Listener of the dialog
     * @return LoadingDialogView
     */
    LoadingDialogView createLoadingDialog(FragmentActivity activity, LoadingDialogView.Listener listener);


    /**
     * Creates a loading dialog.
     *
     * @param fragment: Owner of the dialog
     * @param listener: Listener of the dialog
     * @return LoadingDialogView
     */
    LoadingDialogView createDialog(Fragment fragment, LoadingDialogView.Listener listener);


}
