package app.init3;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts with a new default EventBus, as a new process does (Robolectric calls this in
 * the test's sandbox before the test). The bus outlives a test otherwise: the screens and pay flows
 * an earlier test left registered answered later tests' events, and a main-thread delivery that the
 * bus had queued when a test ended was dropped with the main looper's messages, after which the bus
 * waited for it and delivered nothing more from other threads to main-thread subscribers.
 */
public class EventBusReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The sandbox's own EventBus class, loaded without initializing it; with the field
            // null, getDefault builds a new bus.
            ReflectionHelpers.setStaticField(Class.forName("org.greenrobot.eventbus.EventBus", false,
                    Thread.currentThread().getContextClassLoader()), "defaultInstance", null);
        } catch (ClassNotFoundException e) {
            // A missing class fails setup rather than leaving the old bus in place.
            throw new IllegalStateException(e);
        }
    }
}
