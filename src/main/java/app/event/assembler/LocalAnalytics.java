/*
 * Answers statistics queries in a non-main process from this process's SdkContext: switch state,
 * the device id from its storage, and the GID. Each query returns null, false or 0 while no
 * SdkContext exists.
 */
package app.event.assembler;

import android.content.Context;

import com.renvozo.library.analytics.base.content.Switcher;

import analytics.context.SdkContext;
import app.gid.request.GidProvider;
import app.storage2.PrefKey;
import sdk.library.stats.base.core.contract.TaskInfo;

/**
 * 非主进程的查询：读本进程的 SdkContext 与共享存储，GID 按本地模式读取。
 */
public class LocalAnalytics {
    public final Context context;

    public LocalAnalytics(Context context) {
        this.context = context;
    }

    private TaskInfo gid() {
        SdkContext core = SdkContext.getInstance();
        // The context's eventSink must implement GidProvider; passing false asks for the GID info
        // without allowing a refresh.
        return core == null ? null : ((GidProvider) core.eventSink).provide(core, false);
    }

    public String getDeviceId() {
        SdkContext core = SdkContext.getInstance();
        return core == null ? null : core.storage.get(PrefKey.deviceIdOaid);
    }

    public boolean isSwitchOn(Switcher key) {
        SdkContext core = SdkContext.getInstance();
        return core != null && core.isSwitchOn(key);
    }

    public String getId2() {
        TaskInfo info = gid();
        return info == null ? null : info.getId();
    }

    public int getStatus2() {
        TaskInfo info = gid();
        return info == null ? 0 : info.getStatus();
    }
}
