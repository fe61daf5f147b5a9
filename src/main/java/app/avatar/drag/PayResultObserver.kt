package app.avatar.drag

import com.renvozo.daactor.lotus.ActorToAppApi
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel
import com.renvozo.dacommon.entity.DaDragAvatarEntity
import app.common.CommonUtilKt.trackEvent
import app.data.model.ProductListData
import app.sdk.core.ServiceLocator
import androidx.lifecycle.Observer

class PayResultObserver(private val activity: DaDragAvatarActivity) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        val data = o as ProductListData.ProductItem?
        activity.loadingDialog?.dismiss()
        if (data != null) {
            val dragViewModel = activity.viewModel as DragAvatarViewModel
            val newResData = dragViewModel.items[activity.selectedIndex]
            ServiceLocator.get(ActorToAppApi::class.java).goToPay(activity, data, (newResData as DaDragAvatarEntity).role_id, SubmitCallback(activity))
            trackEvent("wonder_payment_popup_show")
        }
    }
}
