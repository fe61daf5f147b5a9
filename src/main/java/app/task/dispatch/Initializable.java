/*
 * Contract for objects with a setup step and a check that it ran.
 */
package app.task.dispatch;

/**
 * 可初始化对象接口
 */
public interface Initializable {

    void initialize();

    boolean isInitialized();

}
