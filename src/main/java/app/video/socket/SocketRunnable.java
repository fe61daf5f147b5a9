/*
 * Runnable holding a client and a resolution handler; run does nothing.
 */
package app.video.socket;

public final class SocketRunnable implements Runnable {
   public VideoSocketClient2 client;
   public VideoResolutionSupport handler;

   @Override
   public final void run() {
   }
}
