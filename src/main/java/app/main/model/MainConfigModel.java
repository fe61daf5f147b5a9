/*
 * Supplies the home configuration by delegating fetch to the app-config call of the shared API
 * service.
 */
package app.main.model;

import com.renvozo.dacommon.entity.MainConfigEntity;
import com.renvozo.dacommon.mvvm.model.BaseModel;
import com.renvozo.dacommon.service.APIServices;
import com.renvozo.dacore.net.WrapResponse;
import com.renvozo.dreamavatar.R;

import kotlin.coroutines.Continuation;

/**
 * 首页的model，用于加载首页的配置
 */
public final class MainConfigModel extends BaseModel<MainConfigEntity> {

    @Override
    public int getPageSize() {
        return R.drawable.svg_retry;
    }

    @Override
    public Object fetch(Continuation<? super WrapResponse<MainConfigEntity>> continuation) {
        // Called from Java, this Kotlin suspend call returns either the wrapped response or the
        // coroutine-suspended marker; in the latter case the result is delivered later through the
        // continuation.
        return APIServices.getApi().getAppConfig(continuation);
    }

    public MainConfigModel() {
    }
}
