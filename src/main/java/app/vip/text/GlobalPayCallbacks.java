/*
 * Fans MTSub pay-dialog show and dismiss events out to registered MTSub.PayDialogCallback objects.
 * globalCallback is a single forwarding callback: it logs each event, then calls every registered
 * callback in list order. register ignores a callback that is already in the list, and unregister
 * removes it.
 */
package app.vip.text;

import android.content.Context;

import app.log.Logger2;

import com.renvozo.library.mtsub.MTSub;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局统一的支付回调对象
 */
public final class GlobalPayCallbacks {
	public static final GlobalPayCallbacks instance = new GlobalPayCallbacks();
	
	public static final MTSub.PayDialogCallback globalCallback = new MTSub.PayDialogCallback() {
		@Override
		public void onShow(Context context) {
			Logger2.debug("MTVipSubGlobalHelper", "showPayDialog");
			// callbacks is read only when an event fires, so declaring it after globalCallback
			// causes no trouble with static initialisation order.
			for (MTSub.PayDialogCallback callback : callbacks) {
				callback.onShow(context);
			}
		}
		
		@Override
		public void onDismiss(Context context) {
			Logger2.debug("MTVipSubGlobalHelper", "dismissPayDialog");
			for (MTSub.PayDialogCallback callback : callbacks) {
				callback.onDismiss(context);
			}
		}
	};
	/**
	 * Static and shared by every caller; instance only gives access to register and unregister.
	 */
	public static final List<MTSub.PayDialogCallback> callbacks = new ArrayList<>();
	
	public void register(MTSub.PayDialogCallback callback) {
		if (!callbacks.contains(callback)) {
			if (!callbacks.isEmpty()) {
				Logger2.debug("MTVipSubGlobalHelper", "register,more one");
			}
			callbacks.add(callback);
		}
	}
	
	public void unregister(MTSub.PayDialogCallback callback) {
		callbacks.remove(callback);
	}
}
