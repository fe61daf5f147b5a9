/*
 * Shares one fixed pool of two threads; the cast holds because Executors.newFixedThreadPool
 * returns a ThreadPoolExecutor.
 */
package pay.sdk.support;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolHolder {

    public final static ThreadPoolExecutor threadPool = (ThreadPoolExecutor)
            Executors.newFixedThreadPool(2);

}
