/*
 * Hosts the account web pages in a WebView and connects them to native screens. onCreateView
 * inflates one of two top bars, configures the WebView and starts InitJsDataTask, which gathers
 * client, session and device data on a worker thread into jsData. shouldHandleUrl passes URLs
 * whose host maps to a command protocol to a SchemeHandler, which calls back into this fragment
 * through the SchemeListener methods (logins, date, country code, title, close). Those callbacks
 * launch native activities whose results return through onActivityResult and are pushed into the
 * page with evaluateJs and buildJsCall. Back navigation first uses the WebView history and
 * finishes the activity only when none is left.
 */
package account.login.ui;

import app.web.bridge.CommonWebChromeClient;
import app.web.bridge.CommonWebViewClient;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunAccountSwitch;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;
import com.renvozo.library.account.yy.MTYYSDK;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import account.internal.AccountConfigs;
import account.internal.DeviceInfo;
import account.internal.JsonUtils;
import account.internal.UrlLoadTask;
import account.session.AccountConfig;
import account.session.AccountSession;
import account.session.VirtualEnvironment;
import account.sdk.util.AccountSdkUtils;
import account.login.model.ActivityLabelHolder;
import account.login.model.auth.LoginOptions;
import account.ui.TopBarTextUpdater;
import account.ui.datepicker.DatePickerScrollListener;
import account.ui.datepicker.DatePickerUtils;
import account.ui.datepicker.DecrementWheelClickListener;
import account.ui.datepicker.IncrementWheelClickListener;
import account.ui.datepicker.DecrementWheelTapListener;
import account.ui.datepicker.IncrementWheelTapListener;
import account.ui.datepicker.DecrementWheelPressListener;
import account.ui.datepicker.IncrementWheelPressListener;
import account.ui.datepicker.DateConfirmClickListener;
import account.ui.datepicker.DialogDismissClickListener;
import account.ui.datepicker.wheel.NumericWheelAdapter;
import account.webbridge.scheme.SchemeHandler;
import account.yy.login.TokenFlow;
import app.account.event.AccountLiveEvent;
import app.account.huawei.HuaweiSupportChecker;
import app.support.context.AppContext2;
import app.language.DensityUtils;
import com.renvozo.account.util.CommonUtils;
import app.webview.script.OpenAlbumTask;

public class AccountWebFragment extends BaseAccountWebFragment implements SchemeHandler.SchemeListener, View.OnClickListener {
    public static final String TAG = AccountWebFragment.class.getName();

    /**
     * Classic top bar. onCreateView sets it only when AccountConfigs.isLoginEnabled() is false, so
     * after one onCreateView at most one of it and mMDTopBar is non-null. Every use null-checks
     * it.
     */
    public AccountSdkTopBar mTopBar;
    /**
     * Material-style top bar. onCreateView inflates it instead of mTopBar when
     * AccountConfigs.isLoginEnabled() is true.
     */
    public AccountSdkMDTopBarView mMDTopBar;
    /**
     * The running init task. It is replaced when request 18 returns reload_web_view, and onDestroy
     * cancels it and sets it to null.
     */
    public InitJsDataTask mInitJsDataTask;
    /**
     * Spinner shown over a page that has a title bar while the page loads. onBack and onLoadError
     * stop and hide it.
     */
    public AccountSdkLoadingView mLoadingView;

    /**
     * Holds the action passed to each third-party login callback, keyed by a fixed integer per
     * platform. A second call for the same platform overwrites the earlier action.
     */
    public final SparseIntArray mPlatformResults = new SparseIntArray();

    /**
     * URL captured by onRelogin just before the history is cleared. goBackInWebView ignores back
     * presses while the WebView still shows this URL.
     */
    public String mLastUrl = null;
    /**
     * Stays false until onPageFinishedHook or onBack runs. Until then goBackInWebView returns
     * false, so the caller finishes the activity instead.
     */
    public boolean mIsPageLoadFinished = false;

    /**
     * Restarts the loading animation only when the spinner is visible and not already animating.
     * It sets the animating flag before starting the AnimatorSet, so a repeated resume does not
     * start it twice. The invalidate makes the view redraw with the new flag. The status bar
     * colour is set to white on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            AccountSdkLoadingView loadingView = mLoadingView;
            if (!loadingView.animating) {
                loadingView.animating = true;
                loadingView.invalidate();
                AnimatorSet animatorSet = loadingView.animatorSet;
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }
        }
        requireActivity().getWindow().setStatusBarColor(Color.WHITE);
    }

    /**
     * When onFinish has set isPaused, this does not finish. It clears the flag and posts an
     * ActivityLabelHolder with label "5002" on the EventBus, so the next call finishes for real.
     * Otherwise it finishes through the base class and then removes the temporary crop images.
     */
    @Override
    public void finishActivity() {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("----- finishActivity");
        }
        if (isPaused) {
            isPaused = false;
            EventBus.getDefault().post(new ActivityLabelHolder(getActivity(), "5002", ""));
        } else {
            super.finishActivity();
            try {
                // Deletes the compressed photo and both crop outputs, each only if it exists. Any
                // exception is caught and dropped; the activity finish has already been requested
                // by then.
                File externalFilesDir = AppContext2.AppContext2.getExternalFilesDir(null);
                String absoluteExternalDirPathWithName = new File(externalFilesDir, "photoCrop/compressed.jpg").getAbsolutePath();
                if (new File(absoluteExternalDirPathWithName).exists()) {
                    CommonUtils.deletePath(absoluteExternalDirPathWithName);
                }
                String cropImagePath = AccountSdkUtils.getCropPath();
                if (new File(cropImagePath).exists()) {
                    CommonUtils.deletePath(cropImagePath);
                }
                String cropCameraPath = AccountSdkUtils.getCameraCropPath();
                if (new File(cropCameraPath).exists()) {
                    CommonUtils.deletePath(cropCameraPath);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies a right-title command from the page. A param that parses to 1 hides the right title;
     * anything else shows text. On the material bar, enableStr picks the colour and the
     * themeApplied flag that onClick checks before sending the account-switch call. For example,
     * enableStr "1" gives account_color_dddddd and leaves themeApplied false, so taps do nothing.
     * "0" or an empty value gives color333333 and sets themeApplied true.
     */
    @Override
    public void setRightTitle(String param, String text, String enableStr) {
        if (mTopBar != null) {
            // Reset on every call, and this method never sets it back to true. Taps on this bar's
            // right title therefore depend on the flag being set somewhere outside this method.
            AccountSdkTopBar.sEnabled = false;
            if (!TextUtils.isEmpty(param) && Integer.parseInt(param) == 1) {
                mTopBar.rightTitleView.setVisibility(View.GONE);
                mTopBar.rightTitleText = "";
            } else {
                mTopBar.rightTitleText = text;
                if (mTopBar.rightTitleView != null) {
                    // The bar title is re-sent with the new right text, and the text change is
                    // posted to the bar's uiHandler. onDestroy removes any such posts that are
                    // still queued.
                    mTopBar.sendTitleUpdate(mTopBar.titleView.getText(), text, false);
                    mTopBar.uiHandler.post(new TopBarTextUpdater(mTopBar, text, enableStr));
                }
            }
        }
        if (mMDTopBar != null) {
            AccountSdkLog.logDebug("WebViewRightTitle\uff1asetRightTitle" + param + text + enableStr);
            // Reset before each decision, so a true value left by an earlier call cannot keep the
            // right title clickable.
            AccountSdkMDTopBarView.themeApplied = false;
            if (!TextUtils.isEmpty(param) && Integer.parseInt(param) == 1) {
                mMDTopBar.rightTitleView.setVisibility(View.GONE);
            } else if (text != null) {
                mMDTopBar.rightTitleView.setVisibility(View.VISIBLE);
                mMDTopBar.rightTitleView.setText(text);
                if (!TextUtils.isEmpty(enableStr) && Integer.parseInt(enableStr) == 1) {
                    mMDTopBar.rightTitleView.setTextColor(mMDTopBar.getResources().getColor(R.color.account_color_dddddd));
                } else {
                    AccountSdkMDTopBarView.themeApplied = true;
                    mMDTopBar.rightTitleView.setTextColor(mMDTopBar.getResources().getColor(R.color.color333333));
                }
            }
        }
    }

    /**
     * Logs out of the YY SDK first and then starts a new authorize call, passing a TokenFlow that
     * overrides nothing.
     */
    @Override
    public void onYyLogin(int action) {
        MTYYSDK.Companion companion = MTYYSDK.Companion;
        companion.logout();
        companion.authorize(new TokenFlow() {
        });
    }

    /**
     * Routes each native result back to the page. A null activity means the fragment is detached,
     * and nothing is handled. The else-if chain covers the image, crop and country-code requests.
     * Request 18 is checked separately afterwards because it carries follow-up work from
     * activities started through startIntent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AccountSdkLog.logDebug("onActivityResult requestCode " + requestCode + ", " + data);
        // 相机拍摄
        if (requestCode == 680) {
            //获取拍摄的图片
            if (resultCode == Activity.RESULT_OK && (!TextUtils.isEmpty(captureImagePath))) {
                // captureImagePath comes from the base fragment and is used only if that file
                // still exists. The crop screen is started from the host activity with request
                // 352, the code the crop branch below checks.
                String photoPath = captureImagePath;
                if (getActivity() != null && CommonUtils.fileExists(photoPath)) {
                    FragmentActivity hostActivity = getActivity();
                    Intent intent = new Intent(hostActivity, AccountSdkPhotoCropActivity.class);
                    intent.putExtra("ACCOUNT_PATH_ORI", photoPath);
                    hostActivity.startActivityForResult(intent, 352);
                }
            }
        }
        // 选择手机图片
        else if (requestCode == 681) {
            //获取选择的图片
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picked content URI is passed on as a string, not a file path, under the same
                // ACCOUNT_PATH_ORI extra used for camera photos.
                Uri dataUri = data.getData();
                String path = dataUri.toString();
                Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
                intent.putExtra("ACCOUNT_PATH_ORI", path);
                activity.startActivityForResult(intent, 352);
            }
        }
        //裁剪页面返回结果
        else if (requestCode == 352) {
            if (resultCode == Activity.RESULT_OK) {
                // OpenAlbumTask receives the crop output path and the WebView. It runs on
                // AsyncTask's shared thread pool instead of the serial default executor.
                new OpenAlbumTask(AccountSdkUtils.getCropPath(), webView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // 选择国家码
        else if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // If the result has no bean, the method returns early and the page is not touched.
                AccountSdkMobileCodeBean accountSdkMobileCodeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                if (accountSdkMobileCodeBean == null) {
                    return;
                }
                AccountSdkContryBean countryBean = new AccountSdkContryBean();
                try {
                    // The chosen code string must parse as an int. If it does not, the exception
                    // is logged and no script is sent. Otherwise the bean is serialized to JSON
                    // and sent to the page's country-code handler through buildJsCall.
                    countryBean.setCountry(Integer.parseInt(accountSdkMobileCodeBean.getCode()));
                    String json = JsonUtils.toJson(countryBean);
                    String script = buildJsCall(AccountSdkJsFunSelectCountryCodes.handlerCode, json);
                    AccountSdkLog.logDebug(script);
                    evaluateJs(script);
                } catch (Exception e) {
                    AccountSdkLog.logDebug(e.toString());
                }
            }
        } else if (requestCode == 368) {
            if (resultCode == Activity.RESULT_OK) {
                // Same delivery as the 352 branch, but reads the camera crop path instead of the
                // normal crop path.
                new OpenAlbumTask(AccountSdkUtils.getCameraCropPath(), webView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (requestCode == 369) {
            if (resultCode == Activity.RESULT_OK) {
                Uri dataUri = data.getData();
                String path = dataUri.toString();
                // Requests 369 and 370 both open the crop screen with a custom clip box. The
                // radius and padding are converted from dp, the border is 1.5dp wide, and
                // clipBoxRatio takes the fixed scale. The two branches differ only in ratio,
                // radius and padding, and both report back under request 352.
                AccountSdkCropExtra extra = new AccountSdkCropExtra();
                float scale = 1.5858823F;
                extra.clipBoxRadius = DensityUtils.dpToPx(18.0F);
                extra.clipBoxPadding = (int) DensityUtils.dpToPx(15.0F);
                extra.clipBoxRatio = scale;
                extra.clipBoxWidth = DensityUtils.dpToPxInt(1.5F);
                AccountSdkPhotoCropActivity.startForResult(activity, path, extra, 352);
            }
        } else if (requestCode == 370) {
            if (resultCode == Activity.RESULT_OK) {
                Uri dataUri = data.getData();
                String path = dataUri.toString();
                // Same setup as the 369 branch, but with a zero corner radius, 48dp padding
                // instead of 15dp, and its own ratio.
                AccountSdkCropExtra extra = new AccountSdkCropExtra();
                float scale = 0.8368263F;
                extra.clipBoxRadius = DensityUtils.dpToPx(0.0F);
                extra.clipBoxPadding = (int) DensityUtils.dpToPx(48.0F);
                extra.clipBoxRatio = scale;
                extra.clipBoxWidth = DensityUtils.dpToPxInt(1.5F);
                AccountSdkPhotoCropActivity.startForResult(activity, path, extra, 352);
            }
        } else if (requestCode == 9001) {
            AccountConfig config = AccountSession.session.config;
        } else if (requestCode == 10021) {
            HuaweiSupportChecker.isHuaweiSupported();
        }

        // Handled independently of the chain above, in this priority. A non-empty js_script is run
        // in the page. Failing that, reload_web_view rebuilds the init data with a fresh
        // InitJsDataTask. Failing that, a next_intent, if present, is launched again with request
        // 18, so one activity can chain into another while every result keeps returning here.
        if (requestCode == 18) {
            if (data != null) {
                String script = data.getStringExtra("js_script");
                if (!TextUtils.isEmpty(script)) {
                    evaluateJs(script);
                } else {
                    boolean reload = data.getBooleanExtra("reload_web_view", false);
                    if (reload) {
                        mInitJsDataTask = new InitJsDataTask(this, accountExtra);
                        mInitJsDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Intent intent = data.getParcelableExtra("next_intent");
                        if (intent != null) {
                            startActivityForResult(intent, 18);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pops one WebView history entry when one exists. Only when there is none does it finish the
     * activity. In full-screen mode it first dispatches an AccountLiveEvent with code 16 and
     * LoginOptions(true) through the session's event dispatcher.
     */
    @Override
    public void onBackContinue() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean ret = false;
        if (webView != null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("----- onBack canGoBack?" + webView.canGoBack());
            }
            if (webView.canGoBack()) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logInfo("---- WebView.goBack()");
                }
                webView.goBack();
                ret = true;
            }
        }
        if (!ret) {
            if (accountExtra.fullScreen) {
                AccountSession.eventDispatcher.setValue(new AccountLiveEvent(16, new LoginOptions(true)));
            }

            finishActivity();
        }
    }

    /**
     * Stores the action in mPlatformResults under key 3; a later call for this key overwrites it.
     */
    @Override
    public void onQqLogin(int action) {
        AccountSdkPlatform platform = AccountSdkPlatform.QQ;
        mPlatformResults.put(3, action);
        AccountConfig config = AccountSession.session.config;
    }

    /**
     * Opens a year/month/day wheel dialog preset to startTime, or to today when startTime is null,
     * empty or cannot be parsed. Confirm hands the wheels to a CalendarCallback built around this
     * fragment and a Calendar. Cancel or a touch outside the dialog dismisses it.
     */
    @Override
    public void onSelectDate(String startTime) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (startTime != null) {
            if (!startTime.equalsIgnoreCase("")) {
                // startTime is read by fixed positions: characters 0-3 are the year, 5-6 the
                // month, and 8 to the end the day, so a YYYY-MM-DD string fits. One is subtracted
                // from the month because Calendar months start at zero. On any failure the year
                // and month are reset to now. The day keeps today's value because it is assigned
                // last.
                try {
                    year = Integer.parseInt(startTime.substring(0, 4));
                    month = Integer.parseInt(startTime.substring(5, 7)) - 1;
                    day = Integer.parseInt(startTime.substring(8));
                } catch (Exception e) {
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                }
            }
        }

        FragmentActivity activity = getActivity();
        final CalendarCallback dateCallback = new CalendarCallback(this, calendar);

        LayoutInflater inflater = LayoutInflater.from(activity);
        final Dialog datePickerDialog = new Dialog(activity, R.style.accountsdk_dialog);
        View dateView = inflater.inflate(R.layout.accountsdk_dialog_select_date, null);
        TextView title = (TextView) dateView.findViewById(R.id.tV_Select_Date_Title);
        // These are static fields that the wheel helpers also use. Since yearOffset is currentYear
        // - 1900, the year adapter below runs from 1900 to the current year.
        DatePickerUtils.currentYear = Calendar.getInstance().get(Calendar.YEAR);
        DatePickerUtils.yearOffset = DatePickerUtils.currentYear - 1900;
        AccountSdkWheelView year_wv = (AccountSdkWheelView) dateView.findViewById(R.id.year);

        year_wv.setAdapter(new NumericWheelAdapter((DatePickerUtils.currentYear - DatePickerUtils.yearOffset), DatePickerUtils.currentYear));// 设置"年"的显示数据
        AccountSdkWheelView month_wv = (AccountSdkWheelView) dateView.findViewById(R.id.month);
        // The month and day wheels wrap around, and the day adapter always lists 01 to 31.
        month_wv.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        month_wv.setCyclic(true);
        AccountSdkWheelView day_wv = (AccountSdkWheelView) dateView.findViewById(R.id.day);
        day_wv.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        day_wv.setCyclic(true);

        // One listener instance watches all three wheels together with the title view.
        final DatePickerScrollListener datePickerScrollListener = new DatePickerScrollListener(year_wv, month_wv, day_wv, title);
        // Year index = yearOffset - (currentYear - year), which equals year - 1900, so 1900 sits
        // at index 0 and the current year at yearOffset. The month index is the zero-based month,
        // because the month adapter starts at 01. The day index is day - 1.
        year_wv.setCurrentItem(DatePickerUtils.yearOffset - (DatePickerUtils.currentYear - year));
        year_wv.scrollingListeners.add(datePickerScrollListener);
        month_wv.setCurrentItem(month);
        month_wv.scrollingListeners.add(datePickerScrollListener);
        day_wv.setCurrentItem(day - 1);
        day_wv.scrollingListeners.add(datePickerScrollListener);
        DatePickerUtils.refreshDate(year_wv, month_wv, day_wv, title);

        // Each wheel gets its own up and down buttons, each wired to a listener class that takes
        // only that wheel.
        ImageButton yearTop = (ImageButton) dateView.findViewById(R.id.imgBtn_year_top);
        yearTop.setOnClickListener(new DecrementWheelClickListener(year_wv));
        ImageButton yearBottom = (ImageButton) dateView.findViewById(R.id.imgBtn_year_bottom);
        yearBottom.setOnClickListener(new IncrementWheelClickListener(year_wv));
        ImageButton monthTop = (ImageButton) dateView.findViewById(R.id.imgBtn_month_top);
        monthTop.setOnClickListener(new DecrementWheelTapListener(month_wv));
        ImageButton monthBottom = (ImageButton) dateView.findViewById(R.id.imgBtn_month_bottom);
        monthBottom.setOnClickListener(new IncrementWheelTapListener(month_wv));
        ImageButton dayTop = (ImageButton) dateView.findViewById(R.id.imgBtn_day_top);
        dayTop.setOnClickListener(new DecrementWheelPressListener(day_wv));
        ImageButton dayBottom = (ImageButton) dateView.findViewById(R.id.imgBtn_day_bottom);
        dayBottom.setOnClickListener(new IncrementWheelPressListener(day_wv));
        datePickerDialog.getWindow().setGravity(Gravity.CENTER);

        Button btn_Select_Date_Submit = (Button) dateView.findViewById(R.id.btn_Select_Date_Submit);
        // Confirm receives the callback, all three wheels and the dialog, so reading the choice
        // and closing the dialog happen in one listener.
        btn_Select_Date_Submit.setOnClickListener(new DateConfirmClickListener(dateCallback, year_wv, month_wv, day_wv, datePickerDialog));

        //取消按钮
        Button btn_Select_Date_Cancel = (Button) dateView.findViewById(R.id.btn_Select_Date_Cancel);
        btn_Select_Date_Cancel.setOnClickListener(new DialogDismissClickListener(datePickerDialog));
        // The dialog content is 0.829 of the screen width and as tall as its content.
        datePickerDialog.setContentView(dateView, new ViewGroup.LayoutParams((int) (DensityUtils.getScreenWidth(activity) * 0.829f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
    }

    /**
     * Marks the page as loaded for goBackInWebView. Unless session data turns fromWebShowToolBar
     * off (it is treated as on when there is no session data), the secondary top-bar button is
     * shown while the WebView has history and hidden otherwise. Visibility is changed only when it
     * differs. When accountExtra.hasTitleBar is false, the page's own title is copied into
     * whichever top bar exists.
     */
    @Override
    public void onPageFinishedHook(WebView view, String url) {
        mIsPageLoadFinished = true;
        boolean isFromWeb = true;
        if (AccountSession.getSessionData() != null) {
            isFromWeb = AccountSession.getSessionData().fromWebShowToolBar;
        }
        if (isFromWeb) {
            if (view.canGoBack()) {
                if (mTopBar != null && mTopBar.leftSubView.getVisibility() != View.VISIBLE) {
                    mTopBar.leftSubView.setVisibility(View.VISIBLE);
                }
                if (mMDTopBar != null && mMDTopBar.rightButton.getVisibility() != View.VISIBLE) {
                    mMDTopBar.rightButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (mMDTopBar != null && mMDTopBar.rightButton.getVisibility() != View.GONE) {
                    mMDTopBar.rightButton.setVisibility(View.GONE);
                }
                if (mTopBar != null && mTopBar.leftSubView.getVisibility() != View.GONE) {
                    mTopBar.leftSubView.setVisibility(View.GONE);
                }
            }
        }
        if (view != null && !accountExtra.hasTitleBar) {
            if (mTopBar != null) {
                mTopBar.setTitle(view.getTitle());
            }
            if (mMDTopBar != null) {
                mMDTopBar.setTitle(view.getTitle());
            }

        }

    }

    @Override
    public void onWechatLogin(int action) {
        AccountSdkPlatform platform = AccountSdkPlatform.WECHAT;
        mPlatformResults.put(2, action);
        AccountConfig config = AccountSession.session.config;
    }

    @Override
    public void onWeiboLogin(int action) {
        AccountSdkPlatform platform = AccountSdkPlatform.SINA;
        mPlatformResults.put(0, action);
        AccountConfig config = AccountSession.session.config;
    }

    /**
     * Builds the view in this order: inflate the layout, configure the WebView, choose and wire
     * one top bar, apply visibility and user-agent changes, and finally start InitJsDataTask.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        System.currentTimeMillis();

        View view = inflater.inflate(R.layout.accountsdk_webview_fragment, container, false);
        mLoadingView = view.findViewById(R.id.accountsdk_loading);
        AccountSdkWebView webView = view.findViewById(R.id.accountsdk_scroll_webview);

        // Hardware layering is opt-in. With no session data, or with enableCanvasAcceleration
        // false, the WebView is forced onto a software layer. A failure there is only logged.
        boolean isUseHardware = false;
        if (AccountSession.getSessionData() != null) {
            isUseHardware = AccountSession.getSessionData().enableCanvasAcceleration;
        }
        if (!isUseHardware) {
            try {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        webView.setEvaluateJavascriptEnable(true);
        // With a title bar, the WebView stays invisible behind the loading view until onBack shows
        // it. The root background is set only for a positive colour value, so 0 (also the value
        // without session data) keeps the layout's background.
        if (accountExtra.hasTitleBar) {
            webView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            int rootBgColor = 0;
            if (AccountSession.getSessionData() != null) {
                rootBgColor = AccountSession.getSessionData().webViewRootBgColor;
            }
            if (rootBgColor > 0) {
                view.findViewById(R.id.accountsdk_web_root_rl).setBackgroundColor(CommonUtils.getColor2(rootBgColor));
            }
        }
        // An empty h5ModularPath falls back to the host client id. The comparison below and the
        // one in InitJsDataTask then see the page as not belonging to another module.
        if (TextUtils.isEmpty(accountExtra.h5ModularPath)) {
            accountExtra.h5ModularPath = AccountSession.getClientId();
        }
        // a module page opened under another client id gets the host's credentials
        if (!accountExtra.h5ModularPath.equals(AccountSession.getClientId())) {
            String clientId = AccountSession.getClientId();
            String clientSecret = AccountSession.getClientSecret();
            // The virtual environment, when present, is overwritten in place with the host id and
            // secret. Nothing changes when it is null.
            VirtualEnvironment environment = AccountSession.session.config.virtualEnvironment;
            if (environment != null) {
                environment.clientId = clientId;
                environment.clientSecret = clientSecret;
            }
        }
        webView.setUseCompatibleMode(true);
        // 允许定位
        webView.getSettings().setGeolocationEnabled(true);
        // Clients and listeners are attached only when the inflated WebView differs from the one
        // already held. A new view is wired once, and the same instance is never re-wired.
        // Universal access from file URLs is turned off.
        if (webView != this.webView) {
            this.webView = webView;
            this.webView.setWebViewClient(new CommonWebViewClient());
            this.webView.setWebChromeClient(new CommonWebChromeClient());
            this.webView.setCommonWebViewListener(webViewListener);
            this.webView.setMTCommandScriptListener(protocolListener);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Exactly one top bar is inflated from its ViewStub. Its final visibility follows the
        // static AccountConfigs.enabled, which shouldHandleUrl sets for link hosts and onDestroy
        // clears. The earlier VISIBLE call is replaced on the next line.
        if (AccountConfigs.isLoginEnabled()) {
            ViewStub viewStub = view.findViewById(R.id.view_stub_accountsdk_md_topbar);
            mMDTopBar = (AccountSdkMDTopBarView) viewStub.inflate();
            mMDTopBar.setOnLeftClickListener(this);
            mMDTopBar.setOnRightClickListener(this);
            mMDTopBar.setOnRightTitleClickListener(this);
            mMDTopBar.setVisibility(View.VISIBLE);
            mMDTopBar.setVisibility(AccountConfigs.enabled ? View.VISIBLE : View.GONE);
        } else {
            ViewStub viewStub = view.findViewById(R.id.view_stub_accountsdk_topbar);
            mTopBar = (AccountSdkTopBar) viewStub.inflate();
            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.setVisibility(AccountConfigs.enabled ? View.VISIBLE : View.GONE);

            // The classic bar sends all its clicks to onClick, which tells them apart by view id.
            mTopBar.setOnClickListener(this);
            mTopBar.setOnClickLeftSubListener(this);
            mTopBar.setOnClickRighTitleListener(this);
        }
        boolean isFromWeb = true;
        if (AccountSession.getSessionData() != null) {
            isFromWeb = AccountSession.getSessionData().fromWebShowToolBar;
        }
        // With fromWebShowToolBar off, the secondary button is hidden from the start, and
        // onPageFinishedHook never touches it in that case.
        if (!isFromWeb) {
            if (mMDTopBar != null && mMDTopBar.rightButton.getVisibility() != View.GONE) {
                mMDTopBar.rightButton.setVisibility(View.GONE);
            }
            if (mTopBar != null && mTopBar.leftSubView.getVisibility() != View.GONE) {
                mTopBar.leftSubView.setVisibility(View.GONE);
            }

        }
        // With useTransActivity set, the whole fragment view starts invisible.
        if (accountExtra.useTransActivity) {
            view.setVisibility(View.INVISIBLE);
        }

        // A non-empty accountExtra.title is put in front of the default user agent, separated by a
        // space. For example, title A and agent B give "A B". A null default agent is treated as
        // empty, which gives "A ".
        if (!TextUtils.isEmpty(accountExtra.title)) {
            String origAgent = webView.getSettings().getUserAgentString();
            if (origAgent == null) {
                origAgent = "";
            }
            webView.getSettings().setUserAgentString(accountExtra.title + " " + origAgent);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("origAgent => " + origAgent);
                AccountSdkLog.logInfo("final agent => " + webView.getSettings().getUserAgentString());
            }
        }

        // init url data.
        mInitJsDataTask = new InitJsDataTask(this, accountExtra);
        mInitJsDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return view;
    }

    @Override
    public void onGoogleLogin(int action) {
        AccountSdkPlatform platform = AccountSdkPlatform.GOOGLE;
        mPlatformResults.put(4, action);
        AccountConfig config = AccountSession.session.config;
    }

    /**
     * Cancels a running init task with interruption and stops the spinner. It then drops any
     * queued posts on the top bar handler, such as those from setRightTitle, and detaches that
     * bar's layout listener. Finally it clears protocol callbacks and resets the static
     * AccountConfigs.enabled, so the next fragment starts with its top bar hidden until a link
     * host is seen.
     */
    @Override
    public void onDestroy() {
        if (mInitJsDataTask != null) {
            mInitJsDataTask.cancel(true);
            mInitJsDataTask = null;
        }

        if (mLoadingView != null) {
            mLoadingView.stopAnimation();
        }

        if (mTopBar != null) {
            Handler handler = mTopBar.uiHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            ViewGroup rootLayout = mTopBar.titleLayout;
            if (rootLayout != null) {
                rootLayout.removeOnLayoutChangeListener(mTopBar.layoutChangeListener);
            }
        }
        AccountSdkCommandProtocol.clearCallBack();
        AccountConfig config = AccountSession.session.config;
        AccountConfigs.enabled = false;
        super.onDestroy();
    }

    /**
     * Decides whether a URL is a native command rather than a page to load. An empty URL, or a
     * host with no protocol or no scheme processor, returns false, and the URL loads normally. For
     * a known host, the processor gets only a weak reference to this fragment, so it does not keep
     * the fragment reachable. Its onEnd, handle and onBegin hooks then run in that order, and true
     * is returned.
     */
    @Override
    public boolean shouldHandleUrl(String url) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("---- progressJS " + url);
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url.trim());
        AccountSdkCommandProtocol accountProtocol = AccountSdkCommandProtocol.setHost(uri.getHost());
        //使用mtcommadn:link进行scheme通信的，都开启C端免登和自动登录功能
        if (!TextUtils.isEmpty(uri.getHost()) && "link".equalsIgnoreCase(uri.getHost())) {
            // This runs before the null check, so a link host enables the flag even when no
            // protocol matched.
            AccountConfigs.enabled = true;
        }
        if (accountProtocol == null) {
            return false;
        }

        SchemeHandler processor = accountProtocol.getSchemeProcessor();
        if (processor == null) {
            return false;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("---- progressJS processor=" + processor + " activity=" + getActivity());
        }
        processor.listenerRef = new WeakReference<SchemeHandler.SchemeListener>(this);
        processor.onEnd(uri);
        processor.handle(uri, getActivity(), webView);
        processor.onBegin(uri);
        return true;
    }

    /**
     * Stores the action in mPlatformResults under key 1; a repeated call overwrites it.
     */
    @Override
    public void onFacebookLogin(int action) {
        AccountSdkPlatform platform = AccountSdkPlatform.FACEBOOK;
        mPlatformResults.put(1, action);
        AccountConfig config = AccountSession.session.config;
    }

    /**
     * Returns true when the back press is consumed here, and false when the caller should finish.
     * When isDoubleClick(300L) reports true, the press is consumed with no action. Before the
     * first page finishes, or while the WebView still shows mLastUrl after a relogin, it returns
     * false. Otherwise the page handles it. Without a title bar, the code checks whether
     * window.APP exists and lets BackPressHandler act on the answer. With one, it dispatches the
     * _account_backing_dispatch_ event through WebviewJsBridge.
     */
    public boolean goBackInWebView() {
        boolean ret = false;
        if (!isDoubleClick(300L)) {
            if (!mIsPageLoadFinished) {
                return false;
            }
            boolean ignoreBack = false;
            // the page still shows the url recorded when the history was cleared
            if (mLastUrl != null && webView != null) {
                if (mLastUrl.equals(webView.getUrl())) {
                    ignoreBack = true;
                }
            }

            if (ignoreBack) {

            } else if (webView != null) {
                if (accountExtra == null || !accountExtra.hasTitleBar) {
                    webView.executeJavascript("(typeof window.APP != \"undefined\")", webView.evaluateJavascriptEnable, new BackPressHandler(this));
                    ret = true;
                } else {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("back javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
                    }
                    webView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
                    ret = true;
                }

            }
        } else {
            ret = true;
        }
        return ret;

    }

    /**
     * The action is recorded under key 10 only when HuaweiSupportChecker reports support.
     */
    @Override
    public void onHuaweiLogin(int action) {
        if (HuaweiSupportChecker.isHuaweiSupported()) {
            AccountSdkPlatform platform = AccountSdkPlatform.HUAWEI;
            mPlatformResults.put(10, action);
        }
        if (getActivity() != null) {
            HuaweiSupportChecker.isHuaweiSupported();
            AccountConfig config = AccountSession.session.config;
        }
    }

    /**
     * Opens the phone-code picker. Its result returns to onActivityResult under request 17, which
     * forwards the chosen code to the page.
     */
    @Override
    public void onSelectCountryCode(String country) {
        Intent intent = new Intent(getActivity(), AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(intent, 17);
    }

    @Override
    public void onClose() {
        finishActivity();
    }

    /**
     * Every activity launched on the page's behalf uses request 18, so its js_script,
     * reload_web_view or next_intent extras are handled in onActivityResult.
     */
    @Override
    public void startIntent(Intent intent) {
        startActivityForResult(intent, 18);
    }

    @Override
    public void onCancel() {
        finishActivity();
    }

    @Override
    public void onWebViewTitle(String title) {
        if (mTopBar != null) {
            mTopBar.setTitle(title);
        }
        if (mMDTopBar != null) {
            mMDTopBar.setTitle(title);
        }
    }

    /**
     * Only sets isPaused. The next finishActivity then posts the label event instead of finishing.
     */
    @Override
    public void onFinish() {
        isPaused = true;
    }

    @Override
    public String getProtocolScheme() {
        return "mtcommand";
    }

    /**
     * Stops and hides the spinner but, unlike onBack, does not change the WebView's visibility. A
     * page that loaded with a title bar and then failed therefore stays invisible.
     */
    @Override
    public void onLoadError() {
        if (mLoadingView != null) {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles clicks from both top bar types by view id. The left button tries WebView back and
     * finishes if that is not consumed. The right button finishes. The right title sends the
     * account-switch call only when a flag from setRightTitle allows it. Both flags are static, so
     * either bar's flag is enough.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.top_bar_left_v || id == R.id.tvw_leftmenu_rl) {
            if (!goBackInWebView()) {
                finishActivity();
            }
        } else if (id == R.id.top_bar_right_v || id == R.id.tvw_leftmenu_sub) {
            finishActivity();
        } else if (id == R.id.top_bar_right_title || id == R.id.tvw_right_title) {
            if (AccountSdkMDTopBarView.themeApplied || AccountSdkTopBar.sEnabled) {
                evaluateJs(buildJsCall(AccountSdkJsFunAccountSwitch.handler, "{}"));
            }
        }

    }

    /**
     * Does nothing when there is no WebView or the script is empty. The result callback is null,
     * so any value the script returns is discarded.
     */
    public void evaluateJs(String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            AccountSdkLog.logDebug(script);
            webView.evaluateJavascript(script, null);
        }
    }

    /**
     * Marks the page as loaded so goBackInWebView can act, shows the WebView that onCreateView
     * hid, and removes the spinner.
     */
    @Override
    public void onBack() {
        mIsPageLoadFinished = true;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.stopAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Both arguments are inserted as they are, with no quoting or escaping. The handler must
     * therefore already be a valid script expression, and the data a JSON literal. Example:
     * handler h and data {} give javascript:WebviewJsBridge.postMessage({handler: h,data: {}});
     */
    public final String buildJsCall(String handler, String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("WebviewJsBridge.postMessage({");
        builder.append("handler: ").append(handler).append(",");
        builder.append("data: ").append(data).append("});");
        return builder.toString();
    }

    /**
     * Sets clearHistoryPending and clears the WebView history. The current URL is kept in mLastUrl
     * so goBackInWebView ignores back presses while that page is still shown. A current URL that
     * contains "refer" turns clearHistoryPending off again.
     */
    @Override
    public void onRelogin() {
        clearHistoryPending = true;
        if (webView != null) {
            mLastUrl = webView.getUrl();
            if (mLastUrl != null && mLastUrl.contains("refer")) {
                clearHistoryPending = false;
            }
            webView.clearHistory();
        }
        AccountSdkLog.logDebug("mIsReLogin true");
    }


    /**
     * Collects the page's initial data on a worker thread. It fills jsData with string values for
     * language, env, platform, clientInfo and clientConfigs. If extra is null, jsData stays null.
     * doInBackground always returns TRUE.
     */
    public static class InitJsDataTask extends UrlLoadTask {
        public final AccountSdkExtra extra;
        public HashMap<String, String> jsData;

        public InitJsDataTask(Fragment fragment, AccountSdkExtra extra) {
            super(fragment);
            this.extra = extra;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            if (extra != null) {
                long start = System.currentTimeMillis();

                HashMap<String, String> params2 = new HashMap<>();
                params2.put("language", AccountLanauageUtil.getLocaleLanguage());
                // env is the session environment turned into text by string concatenation.
                // platform is always "2".
                params2.put("env", AccountSession.session.environment + "");
                params2.put("platform", "2");

                AccountSdkMTAppClientInfo mTAppClientInfo = new AccountSdkMTAppClientInfo();
                mTAppClientInfo.setClient_id(AccountSession.getClientId());
                mTAppClientInfo.setClient_secret(AccountSession.getClientSecret());
                mTAppClientInfo.setVersion(DeviceInfo.getAppVersion());
                AccountConfig config = AccountSession.session.config;
                mTAppClientInfo.setSdk_version("3.5.0");
                mTAppClientInfo.setOs_type("android");
                // Tokens are added only when checkSession is set. A non-empty extra.userAgent
                // selects the extra's own fields: userAgent, timeout, clientId and startTime
                // become the access token, expiry, refresh token and refresh expiry. Otherwise the
                // current session's tokens are used.
                if (extra.checkSession) {
                    long refresh_expires_at;
                    if (!TextUtils.isEmpty(extra.userAgent)) {
                        mTAppClientInfo.setAccess_token(extra.userAgent);
                        mTAppClientInfo.setExpires_at(extra.timeout);
                        mTAppClientInfo.setRefresh_token(extra.clientId);
                        refresh_expires_at = extra.startTime;
                    } else {
                        mTAppClientInfo.setAccess_token(AccountSession.getAccessToken());
                        mTAppClientInfo.setExpires_at(AccountSession.getExpiresAt());
                        mTAppClientInfo.setRefresh_token(AccountSession.getRefreshToken());
                        refresh_expires_at = AccountSession.getRefreshExpiresAt();
                    }
                    mTAppClientInfo.setRefresh_expires_at(refresh_expires_at);
                }

                // The gid and the account UUID are never both sent: a non-empty gid is sent, and
                // otherwise the UUID is.
                String gid = DeviceInfo.getChannel();
                if (!TextUtils.isEmpty(gid)) {
                    mTAppClientInfo.setGid(gid);
                }
                JsonObject client_supports;
                // client_supports lists three identity methods, all set to false. If building it
                // throws, null is sent in its place.
                try {
                    client_supports = new JsonObject();
                    JsonObject identityAuthMethods = new JsonObject();
                    identityAuthMethods.addProperty("zhima", false);
                    identityAuthMethods.addProperty("webank", false);
                    identityAuthMethods.addProperty("alibabaCloud", false);

                    client_supports.add("identityAuthMethods", identityAuthMethods);
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                    client_supports = null;
                }
                mTAppClientInfo.setClient_supports(client_supports);

                mTAppClientInfo.setClient_channel_id(AccountSession.getAppKey());
                mTAppClientInfo.setClient_language(AccountLanauageUtil.getLocaleLanguage());
                if (TextUtils.isEmpty(gid)) {
                    mTAppClientInfo.setAccountUUID(DeviceInfo.getAccountUuid());
                }
                mTAppClientInfo.setUid(AccountSession.getUid());
                // When the page belongs to another module, both the host and module ids are sent,
                // with the host secret as the module secret. This matches the credentials
                // onCreateView wrote into the virtual environment.
                if (!AccountSession.getClientId().equals(extra.h5ModularPath)) {
                    mTAppClientInfo.setHost_client_id(AccountSession.getClientId());
                    mTAppClientInfo.setModule_client_id(extra.h5ModularPath);
                    mTAppClientInfo.setModule_client_secret(AccountSession.getClientSecret());
                }
                mTAppClientInfo.setClient_model(DeviceInfo.getDeviceModel());
                mTAppClientInfo.setDevice_name(DeviceInfo.getDeviceDescription());
                mTAppClientInfo.setClient_os(DeviceInfo.getOsVersion());
                // The login history and the switch-account list are each parsed as a JSON array. A
                // value that is not a valid array is dropped silently, and that field stays unset.
                String clientLoginHistory = AccountSdkUtils.getUserHistoryJson();
                if (!TextUtils.isEmpty(clientLoginHistory)) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonArray element = parser.parse(clientLoginHistory).getAsJsonArray();
                        mTAppClientInfo.setClient_login_history(element);
                    } catch (Exception e) {
                    }
                }
                String userInfo = AccountSession.getUserInfo();
                if (!TextUtils.isEmpty(userInfo)) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonArray element = parser.parse(userInfo).getAsJsonArray();
                        mTAppClientInfo.setClient_switch_account_list(element);
                    } catch (Exception e) {
                    }
                }
                // status bar height is looked up once and cached
                Context context = AppContext2.AppContext2;
                // Looks up the platform's status_bar_height dimen first, then falls back to 25dp
                // if that is missing or zero. Once a non-zero value is stored, later tasks skip
                // the lookup.
                if (DensityUtils.statusBarHeight == 0) {
                    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (identifier > 0) {
                        DensityUtils.statusBarHeight = context.getResources().getDimensionPixelOffset(identifier);
                    }
                    if (DensityUtils.statusBarHeight == 0) {
                        DensityUtils.statusBarHeight = DensityUtils.dpToPxInt(25.0F);
                    }
                }
                int statusBarHeight = DensityUtils.statusBarHeight;
                int titleBarHeight = AppContext2.AppContext2.getResources().getDimensionPixelOffset(R.dimen.accountsdk_top_bar_height);
                // Both heights are sent after DensityUtils.pxToDp conversion. The fallback of 20
                // applies only if the cached height is still 0.
                mTAppClientInfo.setStatus_bar_height(statusBarHeight == 0 ? 20 : DensityUtils.pxToDp(statusBarHeight));
                mTAppClientInfo.setTitle_bar_height(DensityUtils.pxToDp(titleBarHeight));

                // clientInfo and clientConfigs are serialized to JSON text, so every value in
                // jsData is a string.
                params2.put("clientInfo", JsonUtils.toJson(mTAppClientInfo));
                params2.put("clientConfigs",  JsonUtils.toJson(AccountSdkClientConfigs.getInstance()));

                // Assigned only after every entry is in place, so jsData never refers to a partly
                // filled map.
                jsData = params2;
                AccountSdkLog.logDebug("init js data time " + (System.currentTimeMillis() - start));
            }

            return Boolean.TRUE;
        }
    }
}
