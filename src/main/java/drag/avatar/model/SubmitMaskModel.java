package drag.avatar.model;

import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

public final class SubmitMaskModel extends BaseModel<Object> {
    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<Object>> continuation) {
        // Fields are passed in this exact order, so reordering them changes the request.
        return APIServices.getApi().submitJob(keyword, category, sortOrder, offset, limit, sourceId, tagName, continuation);
    }

    public String keyword = "";
    public String sortOrder = "";
    public String sourceId = "";
    public String category = "";
    public String tagName = "";
    /**
     * limit and offset default to 0 when not set.
     */
    public long limit;
    public long offset;

}
