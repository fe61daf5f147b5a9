/*
 * Result callback for one load: success with data, failure with error data, plus two state
 * queries.
 */
package subscribe.banner;

import app.data.model.ErrorData;

/**
 * 贴合场景需要用的一个回调
 */
public interface LoadCallback<T> {
    void onSuccess(T requestData);
    void onError(ErrorData error);
    boolean hasMore();
    boolean isLoading();
}
