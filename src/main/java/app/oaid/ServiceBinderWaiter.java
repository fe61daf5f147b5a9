/*
 * A ServiceConnection that hands the connected IBinder to a single waiting caller through a
 * one-slot queue. After binding with this object, call waitForBinder once; a second call throws
 * IllegalStateException.
 */
package app.oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServiceBinderWaiter implements ServiceConnection {
    public boolean polled = false;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    /**
     * Blocks up to 1000 ms and returns null on timeout; an interruption is rethrown unchecked.
     */
    public IBinder waitForBinder() {
        if (this.polled) {
            throw new IllegalStateException();
        } else {
            this.polled = true;

            try {
                return this.binderQueue.poll(1000L, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put blocks while the single slot is still full from an earlier connection.
            this.binderQueue.put(service);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }


    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
