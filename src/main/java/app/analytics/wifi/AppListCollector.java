/*
 * Both lifecycle hooks are empty, so starting or stopping it has no effect.
 */
package app.analytics.wifi;

import app.observer.Lifecycle2;

/**
 * 应用列表采集的启停（受 APP_LIST 开关控制；没有调用方给出采集内容）。
 */
public class AppListCollector implements Lifecycle2 {
    @Override
    public void start2() {
    }

    @Override
    public void stop() {
    }
}
