/*
 * A request callback that asks the view model to submit the mask info once the progress check
 * succeeds. Failures are ignored, and the request is never reported as cancelled.
 */
package app.avatar.drag;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel;
import com.renvozo.library.mtsub.MTSub;

import app.data.model.ErrorData;
import app.data.model.ProgressCheckData;

public final class SubmitCallback implements MTSub.RequestCallback<ProgressCheckData> {

    public final DaDragAvatarActivity activity;

    public SubmitCallback(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public void onSuccess(ProgressCheckData requestBody){
        DragAvatarViewModel model = (DragAvatarViewModel) activity.getViewModel();
        model.submitMaskInfo();
    }

    /**
     * A failure brings no retry or message; the mask submit simply does not happen.
     */
    @Override public void onFailure(ErrorData error){}

    @Override public boolean isCancelled(){
        return false;
    }

}
