package lib.vip.sub.core.base.coroutine

import app.log.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutine helpers of the subscription UI: failures of its coroutines are logged, not thrown
 * into the host.
 */
object SubCoroutine {

    /**
     * Logged at priority 6 and not rethrown.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Logger2.log(6, "SubCoroutine", throwable, "uncaught coroutine failure")
    }
}
