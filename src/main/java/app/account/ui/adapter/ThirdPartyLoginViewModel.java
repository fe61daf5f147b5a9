/*
 * Login-register view model for third-party platform login. It names its screen PLATFORM and,
 * after a successful login, reports whether the user has a phone. It also holds a row holder that
 * keeps the data binding for a platform icon and label.
 */
package app.account.ui.adapter;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;

import account.databinding.IconLabelBinding;
import account.net.interceptor.AccountStatistics;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ThirdPartyLoginViewModel extends BaseLoginRegisterViewModel {

    public ThirdPartyLoginViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    @Override public ScreenName getScreenName2() {
        return ScreenName.PLATFORM;
    }

    @Override public void onLoginSuccess(String platform,
            AccountSdkLoginSuccessBean loginSuccessBean) {
        Intrinsics.checkNotNullParameter(platform, "platform");
        Intrinsics.checkNotNullParameter(loginSuccessBean, "loginSuccessBean");
        // The result is HasPhone or NoPhone, decided by hasUserPhone.
        String phoneStatus = AccountSdkLoginThirdUtil.hasUserPhone(loginSuccessBean) ? "HasPhone" : "NoPhone";
        Map<String, String> map = new HashMap<>();
        // An empty platform name leaves the value entry out of the map.
        if (platform.length() > 0) {
            map.put("value", phoneStatus);
        }
        // Only third-party platforms are reported; for any other platform, no event is sent.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map.put("platform", platform);
            // The register-process flag chooses between two event codes; both events carry the
            // same map.
            if (loginSuccessBean.isRegister_process()) {
                AccountStatistics.reportEventWithParams(sceneType, "2", "3", "C2A3L1",
                        map);
            } else {
                AccountStatistics.reportEventWithParams(sceneType, "2", "3", "C2A3L2",
                        map);
            }
        }
    }

    public static final class DataBindingHolder extends RecyclerView.ViewHolder {

        public final IconLabelBinding binding;

        public DataBindingHolder(IconLabelBinding dataBinding) {
            // getRoot is called on the binding before the null check below, so a null binding
            // fails in this super call.
            super(dataBinding.getRoot());
            Intrinsics.checkNotNullParameter(dataBinding, "dataBinding");
            binding = dataBinding;
        }
    }
}
