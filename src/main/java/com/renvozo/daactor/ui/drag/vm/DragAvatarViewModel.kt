/*
 * Holds the request models for a drag-avatar flow and exposes results through LiveData fields that
 * the callback objects fill. Each require or submit method passes one model and its callbacks to
 * fetchDataSilent from CommonVM. Choosing an image starts a chain: the upload returns a URL, which
 * is stored on both maskIdModel and pushRequest before the mask id request, so submitMaskInfo
 * depends on a successful upload first. Several failure paths share uploadData and all set it to
 * 2.
 */
package com.renvozo.daactor.ui.drag.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.dacommon.adapter.Items
import com.renvozo.dacommon.entity.DaDragListEntity
import com.renvozo.dacommon.entity.DaDragMaskDetailsEntity
import com.renvozo.dacommon.entity.DaDragMaskIdEntity
import com.renvozo.dacommon.entity.DaDragMaskListEntity
import com.renvozo.dacommon.entity.DaMemberRightsEntity
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import com.renvozo.dacommon.utils.pushfile.FilePushData
import com.renvozo.dacommon.utils.pushfile.PushFileUtil
import drag.avatar.model.ActorHistoryModel
import drag.avatar.model.AvatarListModel
import drag.avatar.model.MaskIdModel
import drag.avatar.model.MaskListModel
import drag.avatar.model.MemberRightsModel
import drag.avatar.model.SubmitMaskModel
import app.data.model.ProductListData
import app.core.env.config.EnvConfig
import app.upload2.FileType
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch

class DragAvatarViewModel : CommonVM() {
    val avatarSource = MemberRightsModel()
    val avatarListModel = AvatarListModel()
    @JvmField val maskListModel = MaskListModel()
    val maskIdModel = MaskIdModel()
    val rightsSource = ActorHistoryModel()
    val pushRequest = SubmitMaskModel()

    @JvmField var items = Items()

    @JvmField var maskDetails = arrayListOf<DaDragMaskDetailsEntity>()

    /**
     * Lazy, so each LiveData is created on first access by an observer or a callback.
     */
    val avatarListObserver by lazy { MutableLiveData<DaDragListEntity>() }
    val maskListObserver by lazy { MutableLiveData<DaDragMaskListEntity>() }
    val maskDataIdObserver by lazy { MutableLiveData<DaDragMaskIdEntity>() }
    val uploadData by lazy { MutableLiveData<Int>() }
    val submitData by lazy { MutableLiveData<Boolean>() }
    val rightsData by lazy { MutableLiveData<DaMemberRightsEntity>() }
    val productData by lazy { MutableLiveData<ProductListData.ProductItem>() }

    /**
     * 上传所选图片
     */
    fun uploadChooseImg(application: Application, path: String) {
        // viewModelScope runs on the main dispatcher, so the else branch may use setValue; the
        // scope also cancels the upload when the view model is cleared.
        viewModelScope.launch {
            val response: FilePushData =
                PushFileUtil.pushFile(path, FileType.PHOTO, EnvConfig.type == 3, application)
            // 成功
            if (response.isSucceed) {
                maskIdModel.imageUrl = response.url
                // Both models need the URL: maskIdModel for the id lookup now, and pushRequest for
                // the later submitMaskInfo.
                pushRequest.imageUrl = response.url
                // 请求面具集合id
                fetchDataSilent(
                    maskIdModel,
                    MaskIdErrorCallback(this@DragAvatarViewModel),
                    MaskIdCallback(this@DragAvatarViewModel)
                )
            } else
                uploadData.value = 2
        }
    }

    fun requireMemberRights() = fetchDataSilent(avatarSource, result = MemberRightsCallback(this))

    fun requireAvatarList() = fetchDataSilent(avatarListModel, result = AvatarListCallback(this))

    /**
     * Only this fetch and the mask id fetch pass an error callback, and both set uploadData to 2.
     */
    fun requireMaskList() = fetchDataSilent(maskListModel, MaskListErrorCallback(this), MaskListCallback(this))

    fun requireProductInfo() = fetchDataSilent(rightsSource, result = ProductInfoCallback(this))

    fun submitMaskInfo() = fetchDataSilent(pushRequest, result = SubmitMaskCallback(this))
}
