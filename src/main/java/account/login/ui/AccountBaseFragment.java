/*
 * Base fragment for the login screens. When a subclass returns a field from getFocusEditText, it
 * shows the soft keyboard for that field on resume and hides it on pause, and keyboardShowing
 * records whether the last show request was accepted. It also provides back navigation through a
 * host activity that implements LoginFlowNavigator, falling back to finishing the activity. It
 * adds a toast helper that works from any thread, a static double-tap guard, and a ViewModel
 * factory scoped to the Application.
 */
package account.login.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.util.AccountSdkLog;

import account.flow.listener.screen.LoginFlowNavigator;
import account.sdk.util.AccountSdkUtils;
import app.support.context.AppContext2;

/**
 * 模块内Fragment的父类，通用的ui或者方法定义在此类中
 */
public class AccountBaseFragment extends Fragment implements HasDefaultViewModelProviderFactory {
    /** 键盘是否显示 */
    public boolean keyboardShowing = false;
    /**
     * Static, so one timestamp is shared by every instance and subclass; only isDoubleClick reads
     * and writes it.
     */
    public static long lastClickTime;

    @Override
    public void onResume() {
        super.onResume();
        // getFocusEditText returns null unless overridden, so keyboard handling on resume and
        // pause only happens in subclasses that supply a field.
        showKeyboard(getFocusEditText());
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getFocusEditText());
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // requireActivity throws if the fragment is not attached, so ViewModels must be requested
        // only while attached.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication());
    }

    public void finishActivity() {
        Activity activity = getActivity();
        // Skipping an activity that is already finishing keeps repeated goBack or finish calls
        // from calling finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


    /**
     * Goes back one page in the host's login stack; when the host has no page to go back to, the
     * screen is closed instead.
     */
    public void goBack() {
        LoginFlowNavigator navigator = getHostActivity();
        if (navigator != null && navigator.canGoBack(this)) {
            navigator.goBack();
        } else {
            finishActivity();
        }
    }

    public LoginFlowNavigator getHostActivity() {
        FragmentActivity hostActivity = getActivity();
        // Returns null when the fragment is detached or the host does not implement
        // LoginFlowNavigator; goBack then finishes the activity instead.
        if (hostActivity instanceof LoginFlowNavigator) {
            return (LoginFlowNavigator) hostActivity;
        }
        return null;
    }

    public void showToastById(final int id) {
        // The text comes from the application context, but showToast still drops the message when
        // the fragment has no activity.
        showToast(AppContext2.context.getString(id), Toast.LENGTH_SHORT);
    }

    public static synchronized boolean isDoubleClick(long duration) {
        // Example: with duration 500, a previous tap at 1000 ms and this tap at 1300 ms, 300 < 500
        // gives true. The timestamp is updated even when true is returned, so a steady run of fast
        // taps keeps reporting double clicks.
        boolean isDoubleClick = System.currentTimeMillis() - AccountBaseFragment.lastClickTime < duration;
        AccountBaseFragment.lastClickTime = System.currentTimeMillis();
        return isDoubleClick;
    }

    /**
     * 通用的Toast显示方法，在Fragment中显示Toast推荐使用此方式
     * @param message 要显示的文本内容
     * @param duration 时长，参照Toast.LENGTH_SHORT或者Toast.LENGTH_LONG
     */
    public void showToast(final String message, final int duration){
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // On the main thread the toast is built directly; from other threads the work is handed to
        // runOnUiThread as a ToastTask.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // Any failure while creating or showing the toast is logged rather than thrown to the
            // caller.
            try {
                Toast toast = Toast.makeText(activity, message, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Throwable t) {
                AccountSdkLog.logErrorWithThrowable(t.toString(), t);
            }
        } else {
            activity.runOnUiThread(new ToastTask(activity, message, duration));
        }
    }

    /**
     * 进行键盘隐藏的处理
     * @param focusView 需要获取焦点的的View
     */
    public void hideKeyboard(EditText focusView) {
        if (focusView != null && keyboardShowing) {
            // Hiding runs only if this fragment believes the keyboard is showing; the flag is
            // cleared either way.
            AccountSdkUtils.forceCloseKeyboard(getActivity(), focusView);
        }
        keyboardShowing = false;
    }

    /**
     * 进行键盘显示的处理
     * @param focusView 需要获取焦点的的View
     */
    public void showKeyboard(EditText focusView) {
        if (focusView == null) {
            return;
        }
        Activity activity = getActivity();
        // Skips a repeat request while the keyboard is believed shown. The flag takes
        // showSoftInput's return value, so a refused request leaves it false and the next onResume
        // tries again.
        if (!keyboardShowing) {
            focusView.requestFocus();
            InputMethodManager imm = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean result = imm != null && imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
            keyboardShowing = result;
        }
    }

    /**
     * 获取焦点的EditText
     * @return EditText
     */
    public EditText getFocusEditText() {
        // Subclasses override this to enable automatic keyboard show and hide; null turns both
        // off.
        return null;
    }

    public int getFallbackLayoutId(){
        return -1;
    }
}
