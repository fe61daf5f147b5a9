/*
 * A model whose fetch runs the product query through the shared API service, passing the coroutine
 * continuation so the call can suspend and yield the wrapped product item.
 */
package drag.avatar.model;

import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;

import app.data.model.ProductListData;

public final class ActorHistoryModel extends BaseModel<ProductListData.ProductItem> {

    @Override
    public Object fetch(kotlin.coroutines.Continuation<? super WrapResponse<ProductListData.ProductItem>> continuation) {
        return APIServices.getApi().queryProducts(continuation);
    }
}
