/*
 * Declares permission request and check calls in the JVM shape of Kotlin suspend functions, with a
 * trailing Continuation and an Object result.
 */
package app.webview.callback;

import android.content.Context;

import com.renvozo.webview.protocol.exception.ProtocolException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PermissionRequester {
    Object requestPermissions(Context context, int[] requestPermissions,
                              Continuation<? super Unit> continuation)
            throws ProtocolException;

    Object checkPermissions(Context context, boolean check, Continuation<? super int[]> continuation)
            throws ProtocolException;
}
