package app.core.lib.account.open

import android.app.Application
import account.quicklogin.NetworkStateReceiver

/**
 * Posted by AccountInit on the main thread: attaches the application to the account SDK's network
 * watcher, which prefetches the phone number for quick login.
 */
class AppAttachTask(private val application: Application) : Runnable {
    override fun run() {
        // The application, not an activity, is handed over, so no screen is held.
        NetworkStateReceiver.init(application)
    }
}
