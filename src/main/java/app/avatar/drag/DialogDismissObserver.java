/*
 * Observes an Integer status for the drag-avatar screen and either reports recognition failure or
 * closes the loading dialog.
 */
package app.avatar.drag;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;

import androidx.lifecycle.Observer;

public final class DialogDismissObserver implements Observer {

    public final DaDragAvatarActivity activity;

    public DialogDismissObserver(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public final void onChanged(final Object data){
        final Integer it = (Integer) data;
        // Null and every value except 1 count as failure; only 1 takes the dismiss branch.
        if (it == null || it != 1) {
            activity.showRecognitionFailed();
        } else {
            if(activity.loadingDialog!=null){
                activity.loadingDialog.dismiss();
            }
        }
    }

}
