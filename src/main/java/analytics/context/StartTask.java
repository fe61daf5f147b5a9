/*
 * Runs once the SDK context is built. It notifies the builder's ready callback, caches the context
 * in DeviceInfoHelper.contexts, and makes sure the context has an EventChannels holder. It then
 * sends the current process id to the collector channel. These steps happen in that order inside
 * run(), so the callback sees the context before any collector starts.
 */
package analytics.context;

import java.util.Objects;

import app.oaid.InfoWriter;
import analytics.deviceinfo.DeviceInfoHelper;
import app.observer.ObserverList;
import app.observer.ObserverRegistry;
import app.observer.StringEventListener;
import app.observer.TimedEvent;

/**
 *
 * 异步任务
 */
public class StartTask implements Runnable {

    public final SdkContext.Builder callback;
    public final SdkContext core;

    public StartTask(SdkContext.Builder callback, SdkContext core) {
        this.callback = callback;
        this.core = core;
    }

    /**
     * Calls the ready callback first, then caches the context, then ensures eventChannels exists
     * before the collectors start.
     */
    @Override
    public void run() {
        // 初始化完成
        SdkContext.Starter readyCallback = this.callback.callback;
        if (readyCallback != null) {
            readyCallback.onReady(this.core);
        }

        // 缓存上下文
        InfoWriter infoWriter = DeviceInfoHelper.infoWriter;
        if (this.core != null) {
            DeviceInfoHelper.contexts.put("teemo", this.core);
        }

        // 注入共享配置
        SdkContext core = this.core;
        // Creates the channel holder lazily, so the collector lookup below never reads a null
        // eventChannels.
        if (core.eventChannels == null) {
            core.eventChannels = new EventChannels();
        }
        // 获取开关状态
        EventChannels channels = core.eventChannels;
        SwitcherStore switcherStore = this.core.switcherStore;
        ObserverRegistry<Object> dataChannel = channels.dataChannel;
        // run() throws NullPointerException here if the context has no switcher store, and no
        // collector is notified.
        Objects.requireNonNull(switcherStore);

        // 信息采集监听器进行监听启动
        if (((ObserverList) channels.collectorChannel).size() > 0) {
            TimedEvent<String> event = new TimedEvent<>(String.valueOf(android.os.Process.myPid()));
            ((StringEventListener) ((ObserverList) channels.collectorChannel).getProxy()).onEvent(event);
        }
    }
}
