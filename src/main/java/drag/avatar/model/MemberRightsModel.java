/*
 * Loads the current user's rights through the API service as a wrapped DaMemberRightsEntity, the
 * same data shape that MemberRightsObserver reads for the tips bar and submit button.
 */
package drag.avatar.model;

import com.renvozo.dacommon.entity.DaMemberRightsEntity;
import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

/**
 *<p>描述：</p>
 * 会员体系-权益
 */
public final class MemberRightsModel extends BaseModel<DaMemberRightsEntity> {

    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<DaMemberRightsEntity>> continuation) {
        return APIServices.getApi().getUserRights(continuation);
    }

}
