/*
 * Returns GID task info for an SDK config; LocalAnalytics calls it with refresh false.
 */
package app.gid.request;

import sdk.library.stats.base.core.config.SdkConfig;
import sdk.library.stats.base.core.contract.Extras;
import sdk.library.stats.base.core.contract.TaskInfo;

/**
 * 提供设备 GID 信息；refresh 为真时允许顺带发起刷新。
 */
public interface GidProvider extends Extras {
    TaskInfo provide(SdkConfig config, boolean refresh);
}
