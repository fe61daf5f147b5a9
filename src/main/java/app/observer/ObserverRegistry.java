/*
 * A single registration method; ObserverList implements it and drops null and duplicate observers.
 */
package app.observer;

/**
 * 观察者注册表
 */
public interface ObserverRegistry<T> {
    void addObserver(T observer);
}
