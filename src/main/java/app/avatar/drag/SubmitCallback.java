package app.avatar.drag;

import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity;
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel;
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel$submitMaskInfo$1;
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM;
import com.renvozo.library.mtsub.MTSub;

import app.data.model.ErrorData;

public final class SubmitCallback implements MTSub.RequestCallback{

    public final DaDragAvatarActivity activity;

    public SubmitCallback(DaDragAvatarActivity activity){
        this.activity = activity;
    }

    @Override public void onSuccess(Object requestBody){
        DragAvatarViewModel model = (DragAvatarViewModel) activity.getViewModel();
        // After the subscription request succeeds, submits the mask selection through the view
        // model.
        CommonVM.launchFlaggedRequest(model, model.submitMaskModel, true, null, new DragAvatarViewModel$submitMaskInfo$1(model), 4, null);
    }

    /**
     * Failures are ignored; nothing is submitted.
     */
    @Override public void onFailure(ErrorData error){}

    @Override public boolean isCancelled(){
        return false;
    }

}
