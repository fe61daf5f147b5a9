/*
 * Client for local mode. Its configure marks the context as not the main client. It answers id,
 * status, device id and switch queries from a LocalAnalytics built on the application rather than
 * from the core.
 */
package analytics.core;

import app.event.assembler.LocalAnalytics;
import app.gid.request.GidHelper;
import analytics.context.SdkContext;
import com.renvozo.library.analytics.base.content.Switcher;

public final class LocalClient extends BaseAnalytics {

    public final LocalAnalytics local;

    public LocalClient(Config config) {
        super(config);
        // Assigned only after the base constructor returns, so configure and onCoreAttached, which
        // that constructor calls, cannot use this field.
        local = new LocalAnalytics(config.application);
    }

    @Override
    public String getDeviceId() {
        return local.getDeviceId();
    }

    @Override
    public boolean isSwitchOn(Switcher key) {
        return local.isSwitchOn(key);
    }

    @Override
    public void configure(SdkContext.Builder builder) {
        builder.mainClient = false;
        builder.eventSink = GidHelper.infoProvider;
    }

    @Override
    public void onCoreAttached(SdkContext core) {

    }

    @Override
    public boolean isRemoteMode() {
        return false;
    }

    @Override
    public String getId2() {
        return local.getId2();
    }

    @Override
    public int getStatus2() {
        return local.getStatus2();
    }
}
