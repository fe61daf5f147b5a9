/*
 * Polls mask progress for one page id, which callers must assign before fetch runs.
 */
package drag.avatar.model;

import com.renvozo.dacommon.entity.DaDragMaskListEntity;
import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

/**
 *<p>描述：</p>
 * mask列表数据
 *
 */
public final class MaskListModel extends BaseModel<DaDragMaskListEntity> {

    /**
     * Filled from the mask id response before polling begins; until then, requests carry an empty
     * id.
     */
    public String maskPageId = "";

    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<DaDragMaskListEntity>> continuation) {
        return APIServices.getApi().getMaskProgress(maskPageId, continuation);
    }
}
