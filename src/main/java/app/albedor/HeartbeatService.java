/*
 * Runs a callback over and over on a loop that sleeps intervalMillis between calls, and stops that
 * loop on request. HeartbeatLoop reads the running flag, the interval and the callback from its
 * outer service; cancelHeartbeat clears the flag and asks the heartbeat thread to quit safely.
 */
package app.albedor;

import android.os.Handler;
import android.os.HandlerThread;

import com.blankj.utilcode.util.LogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * 心跳检测服务
 *
 */
public final class HeartbeatService {

	public final Function0<Unit> onceHeartCallback;

	public final long intervalMillis;

	public final HeartbeatLoop loop;

	public final HandlerThread heartbeatThread;

	public Handler handler;

	public HeartbeatService(final long intervalMillis, final Function0<Unit> onceHeartCallback) {
		Intrinsics.checkNotNullParameter(onceHeartCallback, "onceHeartCallback");
		this.intervalMillis = intervalMillis;
		this.onceHeartCallback = onceHeartCallback;
		heartbeatThread = new HandlerThread("heartbeat");
		loop = new HeartbeatLoop();
	}

	/**
	 * 取消心跳检测
	 */
	public final void cancelHeartbeat() {
		// A repeat cancel, or one while running is still false, returns without touching the
		// thread.
		if(!loop.running) {
			return;
		}
		loop.running = false;
		heartbeatThread.quitSafely();
		LogUtils.d("HeartbeatService cancelHeartbeat.");
	}

	public final class HeartbeatLoop implements Runnable {

		public boolean running;

		@Override
		public void run() {
			// The flag is checked only after the sleep, so a cancel takes effect once the current
			// interval ends; exceptions from the callback or from sleep are swallowed so one
			// failure does not end the loop.
			while(true) {
				LogUtils.d(Intrinsics.stringPlus("心跳开始,", Thread.currentThread().getName()));
				try {
					LogUtils.d("心跳了一次~");
					HeartbeatService.this.onceHeartCallback.invoke();
				}
				catch(Exception e) { }
				try {
					Thread.sleep(intervalMillis);
				}
				catch(Exception e) { }
				if(!running) {
					return;
				}
			}
		}

	}

}
