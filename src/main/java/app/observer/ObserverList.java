/*
 * Registration and proxy creation both lock the list. getProxy captures a snapshot array of the
 * observers and the union of every interface they implement; observers added later need a new
 * getProxy call. Dispatch through the proxy runs without the lock.
 */
package app.observer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;

/**
 * 观察者列表；{@link #getProxy()} 返回一个代理，调用它的方法即依次通知每个实现了该方法所属接口的观察者
 * （某个观察者出错只记日志，不影响其余观察者）。
 */
public class ObserverList<T> implements ObserverRegistry<T> {

    private final List<T> observers = new ArrayList<>();

    @Override
    public synchronized void addObserver(T observer) {
        // contains uses equals, so an observer equal to one already present is dropped; null is
        // ignored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized int size() {
        return observers.size();
    }

    @SuppressWarnings("unchecked")
    public synchronized T getProxy() {
        final Object[] targets = observers.toArray();
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Object target : targets) {
            // getInterfaces returns only the interfaces a class declares itself, so each
            // superclass is visited as well.
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                collect(c, interfaces);
            }
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString run on the handler itself, so the proxy's identity
                // is the handler's rather than any observer's.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                for (Object target : targets) {
                    // An observer receives the call only if it implements the interface that
                    // declares the method; the others are skipped.
                    if (method.getDeclaringClass().isInstance(target)) {
                        try {
                            method.invoke(target, args);
                        } catch (InvocationTargetException e) {
                            // One failing observer does not keep the event from the others.
                            TeemoLog.error("ObserverList", method.getName() + " failed in " + target, e.getCause());
                        }
                    }
                }
                // Whatever the observers return is dropped.
                return null;
            }
        };
        return (T) Proxy.newProxyInstance(ObserverList.class.getClassLoader(), interfaces.toArray(new Class<?>[0]), handler);
    }

    private static void collect(Class<?> type, Set<Class<?>> into) {
        for (Class<?> i : type.getInterfaces()) {
            // add returns false for an interface already seen, which stops shared superinterfaces
            // from being walked again.
            if (into.add(i)) {
                collect(i, into);
            }
        }
    }
}
