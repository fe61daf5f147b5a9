/*
 * Runs background work for a target held only through a weak reference, so a pending task does not
 * keep the target alive. onPostExecute skips the result when the target has gone or can no longer
 * take it. When the target is an AccountWebFragment, it passes the task's loaded data to the
 * fragment and starts loading the web page.
 */
package account.internal;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.util.AccountSdkLog;

import com.renvozo.account.util.CommonUtils;
import account.login.ui.AccountWebFragment;
import account.login.ui.BaseAccountWebFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class WeakTargetTask<Target, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Stays null when the constructor received a null target.
     */
    public WeakReference<Target> targetRef;

    public WeakTargetTask(Target target) {
        if (target != null) {
            this.targetRef = new WeakReference<>(target);
        }
    }

    @Override
    public void onPreExecute() {
        // Dereferences targetRef with the null check onPostExecute makes, and discards the
        // result.
        if (targetRef != null) {
            targetRef.get();
        }
    }

    @Override
    public void onPostExecute(Result result) {
        // Results are dropped when the target was null, collected, a finishing Activity, or a
        // detached Fragment.
        if (targetRef == null) {
            return;
        }

        Target target = targetRef.get();
        if (target == null) {
            return;
        }

        if (target instanceof Activity) {
            if (((Activity) target).isFinishing()) {
                return;
            }
        }

        if (target instanceof Fragment) {
            if (((Fragment) target).isDetached()) {
                return;
            }
        }

        // Hands the loaded request parameters to the web fragment and starts loading its page
        AccountWebFragment.InitJsDataTask task = (AccountWebFragment.InitJsDataTask) this;
        // The preceding cast assumes every subclass that reaches this point is an InitJsDataTask;
        // any other subclass throws ClassCastException once its target passes the checks above.
        if (target instanceof AccountWebFragment) {
            AccountSdkExtra taskExtra = task.extra;
            if (taskExtra != null) {
                BaseAccountWebFragment webFragment = (AccountWebFragment) target;
                webFragment.extraHeaders = task.jsData;
                String url = taskExtra.webUrl;
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    CommonUtils.logDebug("requestURL url=", url);
                }
                AccountSdkExtra extra = webFragment.accountExtra;
                if (extra.hasTitleBar) {
                    String localUrl = !URLUtil.isFileUrl(url) && !TextUtils.isEmpty(url) && !URLUtil.isContentUrl(url)
                            ? CommonUtils.concat("file://", url) : url;
                    // Request parameters are sent only when showNavigation is set; otherwise null
                    // goes in their place.
                    HashMap params = extra.showNavigation ? webFragment.extraHeaders : null;
                    webFragment.webView.loadRedirectPage(localUrl, extra.sourceTag, extra.sourceName, null, params);
                } else {
                    HashMap params = extra.showNavigation ? webFragment.extraHeaders : null;
                    webFragment.webView.loadRedirectPage(url, null, null, null, params);
                }
            }
        }
    }
}
