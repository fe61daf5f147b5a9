/*
 * An event source that receives an ObserverRegistry, such as ObserverList, through subscribe.
 */
package app.observer;

/**
 * 可被订阅的事件源：订阅时交给它一个观察者注册表
 */
public interface Observable<T> {
    void subscribe(ObserverRegistry<T> registry);
}
