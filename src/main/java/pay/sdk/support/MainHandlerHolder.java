/*
 * Shares one Handler bound to the main looper, created when the class loads, for posting work to
 * the main thread.
 */
package pay.sdk.support;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerHolder {

    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

}
