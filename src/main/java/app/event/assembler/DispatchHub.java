/*
 * Forwards app foreground changes to registered lifecycle observers. Subscribing dispatcher puts a
 * listener under "teemo" on SdkStateChecker's tracker, and does nothing if that tracker is still
 * null. Each change then calls start2 on entering the foreground and stop on leaving it, and is
 * skipped while the registry holds no observers.
 */
package app.event.assembler;

import app.lifecycle.SdkStateChecker;
import app.observer.Lifecycle2;
import app.observer.Observable;
import app.observer.ObserverList;
import app.observer.ObserverRegistry;
import app.observer.ProgressListener;

/**
 * 把应用前后台变化分发给采集组件：进入前台时调用它们的 start2()，退到后台时调用 stop()。
 */
public final class DispatchHub {
    public static final DispatchHub instance = new DispatchHub();

    public ObserverRegistry<ProgressListener> sessionRegistry;

    public final Observable<Lifecycle2> dispatcher = new Observable<Lifecycle2>() {
        @Override
        public void subscribe(final ObserverRegistry<Lifecycle2> registry) {
            SdkStateChecker.ActivityTracker tracker = SdkStateChecker.tracker;
            if (tracker == null) {
                return;
            }
            tracker.foregroundListeners.put("teemo", new SdkStateChecker.ForegroundListener() {
                @Override
                public void onForegroundChanged(boolean isForeground) {
                    // The cast requires the registry given to subscribe to be an ObserverList; any
                    // other registry type throws ClassCastException here on the first foreground
                    // change.
                    ObserverList<Lifecycle2> list = (ObserverList<Lifecycle2>) registry;
                    if (list.size() == 0) {
                        return;
                    }
                    if (isForeground) {
                        list.getProxy().start2();
                    } else {
                        list.getProxy().stop();
                    }
                }
            });
        }
    };

    private DispatchHub() {
    }
}
