package account.internal;

import androidx.lifecycle.MutableLiveData;

/**
 * 带有默认值的 {@link MutableLiveData}
 * <p>
 * {@link #getValue()} 的值为 {@code null} 时返回默认值
 */
public final class DefaultValueLiveData<T> extends MutableLiveData<T> {
    /**
     * Returned by getValue() whenever the stored value is null, so the default is never returned while a
     * value is set.
     */
    public final T defaultValue;

    public DefaultValueLiveData(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public T getValue() {
        final T value = super.getValue();
        return value == null ? defaultValue : value;
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}
