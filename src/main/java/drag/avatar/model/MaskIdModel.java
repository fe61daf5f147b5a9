package drag.avatar.model;

import com.renvozo.dacommon.entity.DaDragMaskIdEntity;
import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

/**
 *<p>描述：</p>
 * 掩模dataid
 */
public final class MaskIdModel extends BaseModel<DaDragMaskIdEntity> {

    public String imageUrl = "";

    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<DaDragMaskIdEntity>> continuation) {
        // Sends imageUrl as set before the request; it stays empty if the caller never assigns it.
        return APIServices.getApi().submitMaskImage(imageUrl, continuation);
    }
}
