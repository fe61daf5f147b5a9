/*
 * Fetches the avatar list as a wrapped DaDragListEntity by delegating to the API service; the
 * returned Object is the Kotlin suspend-call result for the given continuation.
 */
package drag.avatar.model;

import com.renvozo.dacommon.entity.DaDragListEntity;
import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

/**
 *<p>描述：</p>
 * 角色列表
 */
public final class AvatarListModel extends BaseModel<DaDragListEntity> {

    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<DaDragListEntity>> continuation) {
        return APIServices.getApi().getAvatarList(continuation);
    }

}
