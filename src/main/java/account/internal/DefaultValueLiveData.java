package account.internal;

/**
 * 带有默认值的 {@link k.o.v}
 * <p>
 * {@link #d()} 的值为 {@code null} 时返回默认值
 */
public final class DefaultValueLiveData<T> extends k.o.v<T> {
    /**
     * Returned by d() whenever the stored value is null, so the default is never returned while a
     * value is set.
     */
    public final T defaultValue;

    public DefaultValueLiveData(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public T d() {
        final T value = super.d();
        return value == null ? defaultValue : value;
    }

    @Override
    public void l(T value) {
        super.l(value);
    }

    @Override
    public void m(T value) {
        super.m(value);
    }
}
