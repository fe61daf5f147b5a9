/*
 * Shows a non-empty message as a short toast near the top of the screen, pushed down by 30% of the
 * screen height. On Android R and later it builds a platform Toast from AppGlobals.application and
 * keeps it in the shared toast field; on earlier versions it hands the message to the utility
 * library's toast with the same gravity and offset.
 */
package app.albedor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;

import app.sdk.core.AppGlobals;

import kotlin.jvm.internal.Intrinsics;

/**
 * Toast工具类
 *
 */
public final class ToastUtils {

	public static Toast toast;

	/**
	 * Pixel offset from the top, shared by both display paths; it stays zero until updateYOffset
	 * first runs.
	 */
	public static int yOffset;

	@SuppressLint({"ShowToast"})
	public static final void showToast(String msg) {
		Intrinsics.checkNotNullParameter(msg, "msg");
		if(TextUtils.isEmpty(msg)) {
			return;
		}
		updateYOffset();
		int version = Build.VERSION.SDK_INT;
		if(version >= Build.VERSION_CODES.R) {
			showToastForAndroidR(msg);
			return;
		}
		// 低版本设置工具库的显示位置后在主线程弹出
		int offset = yOffset;
		// Gravity.TOP, so the toast sits near the top, offset downward by yOffset pixels.
		com.blankj.utilcode.util.ToastUtils.make().setGravity(Gravity.TOP, 0, offset).show(msg);
	}

	private static void showToastForAndroidR(String msg) {
		Intrinsics.checkNotNullParameter(msg, "msg");
		if(TextUtils.isEmpty(msg)) {
			return;
		}
		updateYOffset();
		Application application = AppGlobals.application;
		// Throws when AppGlobals.application has not been set, before any toast is made.
		if(application == null) {
			Intrinsics.throwUninitializedPropertyAccessException("application");
			throw null;
		}
		// Each call replaces the shared toast with a fresh one for this message.
		toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
		Toast toast2 = toast;
		if(toast2 != null) {
			toast2.setGravity(Gravity.TOP, 0, yOffset);
		}
		Toast toast3 = toast;
		if(toast3 != null) {
			toast3.cancel();
			toast3.setDuration(Toast.LENGTH_SHORT);
			toast3.setText(msg);
			toast3.show();
		}
	}

	public static final void updateYOffset() {
		// Computed once and then cached; a result of 0 is recomputed on the next call. With 2000
		// from ScreenUtils.getScreenHeight(), yOffset becomes 600.
		if(yOffset <= 0) {
			yOffset = (int) (ScreenUtils.getScreenHeight() * 0.3f);
		}
	}

	public static final void show(String msg) {
		showToast(msg);
	}

	public static final void showDebugToast(String msg) {
		Intrinsics.checkNotNullParameter(msg, "msg");
		// The two literals differ, so this returns here and nothing is shown.
		if(!Intrinsics.areEqual("release", "debug")) {
			return;
		}
		showToast(Intrinsics.stringPlus("【该toast只在Debug弹出】", msg));
	}

}
