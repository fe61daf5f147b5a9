/*
 * Base for env-aware modules: the work goes in initSdk, and the Initializer init does nothing.
 */
package app.init3;

import android.app.Application;

import app.init2.Initializer;

/**
 * 业务模块 SDK 初始化
 */
public abstract class AppModule implements Initializer {

    public abstract void initSdk(Application application, int env);

    @Override
    public void init(Application application) {
        // 具体初始化由 initSdk 完成
    }
}
