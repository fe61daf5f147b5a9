/*
 * Base activity for the account screens, sharing toast, dialog, keyboard and quick-click helpers.
 * Each lifecycle callback posts an ActivityCodeHolder on the default EventBus with a fixed code: 1
 * create, 2 restart, 3 start, 4 resume, 5 pause, 6 stop and 7 destroy. Each toast and dialog
 * method acts directly on the main thread. Off it, the method throws in the demo package and
 * otherwise posts a runnable through runOnUiThread. The keyboard state is saved in onPause and
 * used in onResume. Dialog and popup fields are assigned under lock.
 */
package com.renvozo.library.account.activity;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;

import account.sdk.util.AccountSdkUtils;
import account.flow.DismissLoadingDialogRunnable;
import account.flow.DismissPrimaryDialogRunnable;
import account.flow.DismissSecondaryDialogRunnable;
import account.flow.HideStatusBarRunnable;
import account.flow.ReloadClickListener;
import account.flow.ResetLoadingDialogRunnable;
import account.flow.ShowLoadingDialogRunnable;
import account.flow.ShowTipRunnable;
import account.flow.ShowToastRunnable;
import account.login.model.ActivityCodeHolder;
import account.internal.PopupHost;
import account.ui.LoadingDialog;
import app.toast.ToastUtils;

public class BaseAccountSdkActivity extends FragmentActivity implements PopupHost, HasDefaultViewModelProviderFactory {


    /**
     * Guards assignment of popupWindow and waitingDialog, and the posting of dialog runnables from
     * background threads.
     */
    public final Object lock = new Object();
    /**
     * Static, so it is shared by every account activity. It holds the end of the current
     * quick-click window in elapsedRealtime milliseconds, not the time of the last click.
     */
    public static long lastClickTime = 0L;
    public PopupWindow popupWindow;
    /**
     * Set through showDialog and dismissed by hideLoading.
     */
    public Dialog waitingDialog;
    /**
     * Dismissed by dismissPromptDialog and finish; this class never assigns it.
     */
    public Dialog promptDialog;
    /**
     * Built lazily by showLoadingDialog and reused until the activity finishes.
     */
    public Dialog loadingDialog;
    // 键盘是否需要显示在 onResume 中 使用
    public boolean showKeyboard = false;

    /**
     * 用于标示 click 监听是否已经绑定
     */
    public boolean clickListenerBound;

    /**
     * 是否使用过渡动画 => 退出动画 true
     *
     * @return
     */
    public boolean hasExitAnimation() {
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, so the flag keeps the
        // content-root listener from being set again.
        if (!clickListenerBound) {
            clickListenerBound = true;
            findViewById(android.R.id.content).setOnClickListener(new ReloadClickListener(this));
        }
        EventBus.getDefault().post(new ActivityCodeHolder(this, 3));
    }

    /**
     * 检测间隔时间来判断是否是快速的重复点击
     *
     * @return
     */
    public static synchronized boolean isQuickClick() {
        // A click within 300 ms of the last accepted click counts as quick.
        return checkQuickClick(300L);
    }

    /**
     * Returns true when the call falls inside the window opened by the last accepted call. For
     * example, with an interval of 300 and lastClickTime 0: a call at 1000 sets the window end to
     * 1300 and returns false. A call at 1200 leaves it at 1300 and returns true. A call at 1300
     * moves it to 1600 and returns false.
     */
    public static synchronized boolean checkQuickClick(long interval) {
        long tempLastTime = lastClickTime;
        // Re-enters the class monitor that this static synchronized method already holds.
        synchronized (BaseAccountSdkActivity.class) {
            if (SystemClock.elapsedRealtime() >= tempLastTime) {
                tempLastTime = SystemClock.elapsedRealtime() + interval;
            }
        }
        boolean quickClick;
        // An unchanged value means the current time was before the window end, so the call is not
        // accepted and the window is not extended.
        if (tempLastTime == lastClickTime) {
            quickClick = true;
        } else {
            lastClickTime = tempLastTime;
            quickClick = false;
        }
        return quickClick;
    }

    /**
     * With show true, the keyboard reopens only if an earlier close recorded showKeyboard as true
     * and an EditText has focus; showKeyboard itself is left unchanged. With show false, the
     * result of forceCloseKeyboard is stored for the next resume.
     */
    public void switchKeyboard(boolean show) {
        View view = getCurrentFocus();
        AccountSdkLog.logDebug("switchKeyboard autoShow " + show + ", mShowKeyboard " + this.showKeyboard + ", currentFocus" + view);
        if (show) {
            if (this.showKeyboard) {
                if (view instanceof EditText) {
                    AccountSdkUtils.forceOpenKeyboard(this, (EditText) view);
                }
            }
        } else if (view instanceof EditText) {
            this.showKeyboard = AccountSdkUtils.forceCloseKeyboard(this, view);
        }


    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Unlike switchKeyboard, this closes the keyboard for any focused view and records no
        // state.
        View view = this.getCurrentFocus();
        if (view == null) {
            return;
        }
        AccountSdkUtils.forceCloseKeyboard(this, view);
    }


    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        synchronized (this.lock) {
            this.popupWindow = popupWindow;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 显示toast提醒,传入字符串
     */
    public void showMessage(String msg) {
        // On the main thread the toast goes through ToastUtils directly. In the demo package, a
        // call from another thread throws so the mistake surfaces at once. Elsewhere the text is
        // handed to the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ToastUtils.showToastOnMainThread(false, msg, Toast.LENGTH_SHORT);
        } else if (this.isDemoApp()) {
            throw new RuntimeException("错误的线程调用");
        } else {
            this.runOnUiThread(new ShowTipRunnable(this, msg));
        }

    }

    public void showToastById(int resId) {
        // Resolves the string resource and shows it with the short duration.
        this.showToast(this.getResources().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast提醒,传入字符串
     *
     * @param msg
     * @param duration
     */
    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            try {
                // Uses the application context and centers the toast. Any Throwable is logged
                // rather than allowed to crash the caller.
                Toast t = Toast.makeText(this.getApplicationContext(), msg, duration);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            } catch (Throwable e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        } else if (this.isDemoApp()) {
            throw new RuntimeException("错误的线程调用");
        } else {
            this.runOnUiThread(new ShowToastRunnable(this, msg, duration));
        }

    }

    @Override
    public void showDialog(Dialog dialog) {
        synchronized (this.lock) {
            this.waitingDialog = dialog;
        }
    }

    @Override
    public PopupWindow getPopupWindow() {
        // Read without taking lock, unlike the setter.
        return this.popupWindow;
    }

    @Override
    public void hideLoading() {
        // Dismisses waitingDialog, the dialog set through showDialog, not loadingDialog.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.waitingDialog != null) {
                this.waitingDialog.dismiss();
            }
        } else if (this.isDemoApp()) {
            throw new RuntimeException("错误的线程调用");
        } else {
            synchronized (this.lock) {
                this.runOnUiThread(new DismissPrimaryDialogRunnable(this));
            }
        }

    }

    public void showLoadingDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // While finishing, the dialog is dismissed and the reference dropped instead of shown,
            // so a later call would build a fresh one.
            if (this.isFinishing()) {
                this.dismissLoadingDialog();
                this.loadingDialog = null;
                return;
            }

            // The dialog is built once. It is not cancelable by back or by an outside touch, and
            // its layout is inflated without a parent. Its loading view and root view are handed
            // to the LoadingDialog fields.
            if (this.loadingDialog == null) {
                LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LoadingDialog loadingView = new LoadingDialog(this, R.style.accountsdk_dialog_disable_dim);
                loadingView.setCanceledOnTouchOutside(false);
                loadingView.setCancelable(false);
                View v = mInflater.inflate(R.layout.accountsdk_login_loading_layout, null);
                loadingView.loadingView = (AccountSdkLoadingView) v.findViewById(R.id.accountsdk_loading);
                loadingView.contentView = v;
                this.loadingDialog = loadingView;
            }

            // The showing check keeps repeated calls from showing the same dialog twice.
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        } else if (this.isDemoApp()) {
            throw new RuntimeException("错误的线程调用");
        } else {
            synchronized (this.lock) {
                // The finishing check happens before posting. A finishing activity gets the reset
                // runnable instead of the show runnable.
                if (this.isFinishing()) {
                    this.runOnUiThread(new ResetLoadingDialogRunnable(this));
                    return;
                }
                this.runOnUiThread(new ShowLoadingDialogRunnable(this));
            }
        }


    }

    public final boolean isDemoApp() {
        // Compares the package name with the demo package; only there do wrong-thread calls throw
        // instead of being posted to the UI thread.
        return "com.renvozo.account.sdk.demo".equals(this.getPackageName());
    }

    public void dismissLoadingDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } else if (this.isDemoApp()) {
            throw new RuntimeException("错误的线程调用");
        } else {
            synchronized (this.lock) {
                this.runOnUiThread(new DismissLoadingDialogRunnable(this));
            }
        }

    }

    public void dismissPromptDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Dismisses only a prompt dialog that exists and is showing.
            if (this.promptDialog != null && this.promptDialog.isShowing()) {
                this.promptDialog.dismiss();
            }
        } else if (this.isDemoApp()) {
            throw new RuntimeException("错误的线程调用");
        } else {
            synchronized (this.lock) {
                this.runOnUiThread(new DismissSecondaryDialogRunnable(this));
            }
        }

    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // View models get the application-scoped AndroidViewModelFactory for this activity's
        // Application.
        return androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication());
    }


    @Override
    public void finish() {
        // Both dialogs are dismissed before super.finish. The exit animation is applied after it,
        // and only when a subclass makes hasExitAnimation return true.
        this.dismissLoadingDialog();
        this.dismissPromptDialog();
        super.finish();
        if (hasExitAnimation()) {
            this.overridePendingTransition(0, R.anim.accountsdk_dialog_activity_exit);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ActivityCodeHolder(this, 1));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any popup and the loading dialog are dismissed here, after super.onDestroy and before
        // the destroy event is posted.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }


        this.dismissLoadingDialog();
        EventBus.getDefault().post(new ActivityCodeHolder(this, 7));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the keyboard here records whether it was open, so onResume can reopen it.
        this.switchKeyboard(false);
        EventBus.getDefault().post(new ActivityCodeHolder(this, 5));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        EventBus.getDefault().post(new ActivityCodeHolder(this, 2));
    }

    @Override
    public void onResume() {
        super.onResume();



        EventBus.getDefault().post(new ActivityCodeHolder(this, 4));
        // Runs after the resume event is posted. It reopens the keyboard only when onPause
        // recorded it as open.
        this.switchKeyboard(true);
        // Hiding the status bar is posted on the decor view with a 100 ms delay rather than run
        // during onResume.
        this.getWindow().getDecorView().postDelayed(new HideStatusBarRunnable(this), 100L);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().post(new ActivityCodeHolder(this, 6));
    }

}
