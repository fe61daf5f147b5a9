/*
 * After privacy consent, registers the application with AppHolder, stores the env code in
 * EnvConfig and points ServerUrls at the API and H5 hosts for codes 1 to 3. It then runs every
 * collected Initializer and installs a ClickDispatcher. AccountInit reads EnvConfig.env and
 * ServerUrls, so the values it sees depend on this method having run.
 */
package app.init3;

import android.app.Application;

import java.util.Set;

import app.init.AppHolder;
import app.multidex.MultiDexInstaller;
import app.core.common.click.dispatch.ClickRegistry;
import app.core.common.click.dispatch.impl.ClickDispatcher;
import app.init2.Initializer;
import app.core.env.config.EnvConfig;
import app.core.env.config.ServerUrls;
import app.webview.CoroutineLauncher;

import privacy.state.PrivacyGuard;

/**
 * 服务器初始化
 */
public final class ServerInit extends AppModule {

    @Override
    public void initSdk(Application application, int env) {
        if (!PrivacyGuard.isAgreed()) {
            return;
        }

        // 初始化 Holder
        new AppHolder.ApplicationSetter(application);

        // 初始化服务器配置
        EnvConfig.env = env;
        String h5Url;
        // Codes outside 1 to 3 leave ServerUrls as it was, while EnvConfig.env still takes the
        // code.
        switch (env) {
            case 1:
                ServerUrls.apiUrl = "https://api-pre.backend.example";
                h5Url = "http://h5-pre.pages.example";
                ServerUrls.h5Url = h5Url;
                break;
            case 2:
                ServerUrls.apiUrl = "https://api-beta.backend.example";
                h5Url = "http://h5-beta.pages.example";
                ServerUrls.h5Url = h5Url;
                break;
            case 3:
                ServerUrls.apiUrl = "https://api.backend.example";
                h5Url = "http://h5.pages.example";
                ServerUrls.h5Url = h5Url;
                break;
        }

        // 初始化模块列表中的模块服务
        Set<Initializer> appModules = CoroutineLauncher.collectInitializers(new MultiDexInstaller());
        Application holderApplication = AppHolder.getApplication();
        for (Initializer initializer : appModules) {
            initializer.init(holderApplication);
        }

        // The dispatcher is published through ClickRegistry before its application field is
        // assigned.
        ClickDispatcher dispatcher = new ClickDispatcher();
        ClickRegistry.dispatcher = dispatcher;
        dispatcher.application = application;
    }
}
