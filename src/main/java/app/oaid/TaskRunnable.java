/*
 * A Runnable whose run method does nothing.
 */
package app.oaid;

public class TaskRunnable implements Runnable {

    @Override
    public void run() {
    }
}
