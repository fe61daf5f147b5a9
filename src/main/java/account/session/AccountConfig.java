/*
 * Carries account SDK settings from a mutable Builder into a config object. The constructor copies
 * the builder's fields and leaves both extra fields null. As a side effect, it fills in a default
 * WebLoginManager marker when none was given and publishes the marker to the static
 * ConfigHolder.marker, so building a config replaces that process-wide value.
 */
package account.session;

import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.PublishStatus;

import account.internal.AccountUiClient;

import app.webview.config.ConfigHolder;

public class AccountConfig {
    public final SessionGuard eventListener;
    public final DeviceMessage deviceMessage;
    public final PublishStatus releaseStatus;
    public String extraValue;
    public String extraLabel;
    public String clientId;
    public String clientSecret;
    public AccountSdkAgreementBean agreementBean;
    public boolean cookieEnabled;
    public boolean debugEnabled;
    public boolean webLogEnabled;
    /**
     * The true initializer is overwritten by the constructor, which always copies the builder's
     * ssoEnabled.
     */
    public boolean ssoEnabled = true;
    public boolean cacheEnabled;
    public AccountUiClient webConfig;
    public VirtualEnvironment virtualEnvironment;
    /** Ask for the storage permission before the album is opened from an account page. */
    public boolean askStoragePermission;

    public AccountConfig(Builder builder, Object options) {
        deviceMessage = builder.deviceMessage;
        agreementBean = builder.agreementBean;
        clientId = builder.clientId;
        cacheEnabled = builder.cacheEnabled;
        debugEnabled = builder.debugEnabled;
        webLogEnabled = builder.webLogEnabled;
        webConfig = builder.webConfig;
        extraValue = null;
        extraLabel = null;
        releaseStatus = builder.publishStatus;
        eventListener = builder.eventListener;
        cookieEnabled = builder.cookieEnabled;
        ssoEnabled = builder.ssoEnabled;
        // The default marker is stored back into the builder, so building again from the same
        // builder reuses that instance instead of creating another.
        if (builder.marker == null) {
            builder.marker = new WebLoginManager();
        }
        ConfigHolder.marker = builder.marker;
    }

    public static class Builder {
        public final String clientId;
        public AccountSdkAgreementBean agreementBean;
        /**
         * Builder defaults are RELEASE status with cookies and SSO on; cache, debug and web
         * logging stay off until set.
         */
        public PublishStatus publishStatus = PublishStatus.RELEASE;
        public DeviceMessage deviceMessage;
        public boolean cookieEnabled = true;
        public boolean ssoEnabled = true;
        public boolean cacheEnabled;
        public boolean debugEnabled;
        public boolean webLogEnabled;
        public AccountUiClient webConfig;
        public SessionGuard eventListener;
        public ConfigHolder.ConfigMarker marker;

        public Builder(String clientId, DeviceMessage deviceMessage) {
            this.clientId = clientId;
            this.deviceMessage = deviceMessage;
        }
    }
}
