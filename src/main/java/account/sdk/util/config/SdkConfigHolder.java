package account.sdk.util.config;

/**
 * The account SDK's switches as the app sets them; carrier quick login is on unless turned off.
 */
public final class SdkConfigHolder {

    /**
     * A single shared instance, read and written directly by callers.
     */
    public static final Config config = new Config();

    private SdkConfigHolder() {
    }

    public static final class Config {
        public boolean quickLoginEnable = true;
    }
}
