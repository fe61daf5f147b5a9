/*
 * Shows a dialog pinned to the bottom of the screen with three buttons, which cannot be dismissed
 * by back or by an outside touch. It keeps the user id, access token and login bean given at
 * construction. On a click it hands them, together with the clicked view's id, to listeners
 * through the global account event live data. It reports a view event once its view is created and
 * a click event for each button, taking the scene from AccountActivityStack at that moment.
 */
package account.ui.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import account.flow.AccountActivityStack;
import account.net.interceptor.AccountStatistics;
import account.login.model.auth.AuthLoginData;
import app.account.event.AccountEventLiveData;
import app.account.event.AccountLiveEvent;
import app.account.event.GlobalAccountEventLiveData;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.common.enums.SceneType;

/**
 * 拒绝授权dialog
 */
public final class RefuseAuthDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Passed unchanged into the AuthLoginData posted on click; any of them may be null.
     */
    public final String userId;
    public final String accessToken;
    public final AccountSdkLoginSuccessBean loginSuccessBean;

    /**
     * Fragments are recreated by the framework through this no-argument constructor, so a restored
     * dialog has a null loginSuccessBean and closes itself in onCreateView.
     */
    public RefuseAuthDialog() {
        this(null, null, null);
    }

    public RefuseAuthDialog(String userId,
                                 String accessToken,
                                 AccountSdkLoginSuccessBean loginSuccessBean) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.loginSuccessBean = loginSuccessBean;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(false);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.gravity = Gravity.BOTTOM;
                //noinspection ConstantConditions
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(window.getAttributes());
                final ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                window.setBackgroundDrawable(colorDrawable);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.accountsdk_popup_window_animation);
            }
        }
        // Without a bean, dismiss is requested, but the layout is still inflated and returned.
        if(loginSuccessBean == null){
            dismiss();
        }
        return inflater.inflate(R.layout.accountsdk_dialog_refuse_auth, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The scene id is read once here to pick the text set; onClick reads the scene code and
        // type again at click time.
        int currentSceneId = AccountActivityStack.getCurrentSceneId();
        TextView ttLoGoff = (TextView) view.findViewById(R.id.tv_logoff);
        TextView ttLoginOther = (TextView) view.findViewById(R.id.tv_login_other);
        TextView ttCancel = (TextView) view.findViewById(R.id.tv_cancel);
        ttLoGoff.setOnClickListener(this);
        ttLoginOther.setOnClickListener(this);
        ttCancel.setOnClickListener(this);
        // scenes 3 and 10 show the Chinese texts
        if(currentSceneId == 3 || currentSceneId == 10){
            ttLoGoff.setText(R.string.account_logoff_mtid_zh);
            ttLoginOther.setText(R.string.accountsdk_login_other_account_zh);
            ttCancel.setText(R.string.accountsdk_cancel_zh);
        }
        String currentSceneCode = AccountActivityStack.getCurrentSceneCode();
        AccountStatistics.reportSceneEvent(AccountActivityStack.getCurrentSceneType(),currentSceneCode,null,"C18A1L2");
    }

    @Override
    public void onClick(View view) {
        String currentSceneCode = AccountActivityStack.getCurrentSceneCode();
        // Each of the three buttons maps to its own click event id.
        String eventId="";
        SceneType currentSceneType = AccountActivityStack.getCurrentSceneType();
        if(view.getId() == R.id.tv_logoff){
            eventId="C18A1L2S1";
        }else if(view.getId() == R.id.tv_login_other){
            eventId="C18A1L2S2";
        }else if(view.getId() == R.id.tv_cancel){
            eventId="C18A1L2S3";
        }else{
            // A click on any other view returns early: nothing is reported, no event is posted and
            // the dialog stays open.
            return;
        }
        AccountStatistics.reportSceneEvent(currentSceneType,currentSceneCode,null,eventId);
        AccountEventLiveData eventLiveData = GlobalAccountEventLiveData.instance;
        // The clicked view id travels with the data, so listeners can tell which of the three
        // buttons was pressed.
        AuthLoginData authLoginData = new AuthLoginData(view.getId(),userId,accessToken,loginSuccessBean);
        // event type 9 carries the clicked button and the auth login data
        AccountLiveEvent accountLiveEvent = new AccountLiveEvent(9,authLoginData);
        eventLiveData.setValue(accountLiveEvent);
        // A host that is not a BaseAccountLoginRegisterActivity is finished along with the dialog;
        // a login or register activity stays open.
        final Activity activity = getActivity();
        if (activity != null && !(activity instanceof BaseAccountLoginRegisterActivity)) {
            activity.finish();
        }
        dismiss();
    }
}
