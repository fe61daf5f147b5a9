/*
 * init sets the object up; isReady tells callers whether that is done.
 */
package sdk.library.stats.base.core.thread;

/**
 * 需要先初始化才能使用的对象
 */
public interface TaskSource {
    void init();

    boolean isReady();
}
