/*
 * Closes the activity's loading dialog on each emitted value and, for a non-null product item,
 * opens payment through the app-side API and logs the popup event.
 */
package app.avatar.drag

import com.renvozo.daactor.lotus.ActorToAppApi
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel
import app.common.CommonUtilKt.trackEvent
import app.data.model.ProductListData
import app.sdk.core.ServiceLocator
import androidx.lifecycle.Observer

class PayResultObserver(private val activity: DaDragAvatarActivity) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        // A null emission passes this cast and only closes the dialog; any other non-ProductItem
        // value throws ClassCastException.
        val data = o as ProductListData.ProductItem?
        activity.loadingDialog?.dismiss()
        if (data != null) {
            val dragViewModel = activity.viewModel as DragAvatarViewModel
            // selectedIndex counts faces, not avatars: the avatar dropped on the face left its role id in sortOrder
            ServiceLocator.get(ActorToAppApi::class.java).goToPay(activity, data, dragViewModel.pushRequest.sortOrder, SubmitCallback(activity))
            trackEvent("wonder_payment_popup_show")
        }
    }
}
