package account.internal;

import androidx.lifecycle.MutableLiveData;

/**
 * Whether the app is in the foreground, as AccountActivityLifecycleCallbacks sees its activities
 * start and stop; observers (the one-click login network receiver) follow the switches.
 */
public final class AppForegroundState {
    /**
     * Made with no value, so getValue() returns null until the first switch is set.
     */
    public static final MutableLiveData<Boolean> foregroundLiveData = new MutableLiveData<>();

    private AppForegroundState() {
    }
}
