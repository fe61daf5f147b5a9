package app.avatar.drag

import app.data.model.ErrorData
import app.data.model.ProgressCheckData
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel
import com.renvozo.library.mtsub.MTSub

/**
 * Pay result of the avatar screen: once the purchase is done the avatar job is submitted; a failed
 * or cancelled purchase leaves the screen as it is.
 */
class EventRecord(private val activity: DaDragAvatarActivity) : MTSub.RequestCallback<ProgressCheckData> {
    override fun onSuccess(data: ProgressCheckData) {
        (activity.viewModel as DragAvatarViewModel).submitMaskInfo()
    }

    override fun onFailure(error: ErrorData) {
    }

    override fun isCancelled(): Boolean = activity.isFinishing
}
