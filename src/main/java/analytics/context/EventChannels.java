/*
 * Holds five final observer channels, each a distinct ObserverList subclass seen through
 * ObserverRegistry and created together with the holder. StartTask.run creates a holder on the
 * SdkContext if none exists, then notifies its collectorChannel.
 */
package analytics.context;

import app.observer.Lifecycle2;
import app.observer.ObserverRegistry;
import app.observer.ProgressListener;
import app.observer.StringEventListener;

/**
 * 所有全局观察者的集合。
 */
public class EventChannels {

    public final ObserverRegistry<Lifecycle2> networkChannel = new EventChannelA();

    public final ObserverRegistry<ProgressListener> sessionChannel = new EventChannelB();

    // 信息采集的观察者集合
    public final ObserverRegistry<StringEventListener> collectorChannel = new EventChannelC();

    public final ObserverRegistry<Object> dataChannel = new EventChannelD();

    public final ObserverRegistry<Object> auxChannel = new EventChannelE();
}
