/*
 * Android view model that routes user-facing errors and notices by scene type: one scene uses the
 * activity's message display, and the rest use a short toast. sceneType starts as FULL_SCREEN and
 * changes through setSceneType or direct writes to the public field.
 */
package app.account.ui.adapter;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.common.enums.SceneType;

public class ScreenViewModel extends AndroidViewModel {

    public SceneType sceneType = SceneType.FULL_SCREEN;

    public ScreenViewModel(Application application) {
        super(application);
    }

    /**
     * A null message falls back to the generic request-error string, while an empty string is
     * shown as it is.
     */
    public final void showRequestError(BaseAccountSdkActivity activity, String message) {
        String mMessage = message;
        if (sceneType == SceneType.FULL_SCREEN) {
            if (mMessage == null) {
                mMessage = activity.getString(R.string.accountsdk_login_request_error);
            }
            activity.showMessage(mMessage);
        } else {
            if (mMessage == null) {
                mMessage = activity.getString(R.string.accountsdk_login_request_error);
            }
            activity.showToast(mMessage, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Tests HALF_SCREEN rather than FULL_SCREEN as showRequestError does. A null scene type
     * therefore gets a message here but a toast there.
     */
    public final void showToast(BaseAccountSdkActivity baseActivity, String content) {
        if (sceneType == SceneType.HALF_SCREEN) {
            baseActivity.showToast(content, Toast.LENGTH_SHORT);
        } else {
            baseActivity.showMessage(content);
        }
    }

    /**
     * An empty or null message returns false before the code is checked. Otherwise the result is
     * true only for 10114 or 24001.
     */
    public final boolean isAccountErrorCode(int code, String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return code == 10114 || code == 24001;
    }

    public final void showApiError(BaseAccountSdkActivity activity, AccountApiResult.MetaBean meta) {
        // A null meta is handled like a missing message, so the fallback text is shown.
        showRequestError(activity, meta == null ? null : meta.getMsg());
    }

    public final void setSceneType(SceneType sceneType) {
        this.sceneType = sceneType;
    }
}
