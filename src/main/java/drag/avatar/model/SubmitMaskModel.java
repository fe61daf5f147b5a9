/*
 * Submits a job through the API service using the public fields below, which are read at fetch
 * time, so callers must fill them in before the request starts.
 */
package drag.avatar.model;

import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

public final class SubmitMaskModel extends BaseModel<Object> {
    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<Object>> continuation) {
        return APIServices.getApi().submitJob(videoUrl, maskUrl, sortOrder, maskMilliseconds, videoDuration, imageUrl, maskRect, continuation);
    }

    /**
     * String fields default to empty strings and are sent as-is when unset.
     */
    public String videoUrl = "";
    public String sortOrder = "";
    public String imageUrl = "";
    public String maskUrl = "";
    public String maskRect = "";
    /**
     * videoDuration and maskMilliseconds default to 0 when not set.
     */
    public long videoDuration;
    public long maskMilliseconds;

}
