/*
 * Shows a screen where the user enters an identifier to look up login methods, driven by a
 * QuerySession passed in the launching Intent. start serializes the session into the Intent, and
 * onCreate reads it back, finishing at once if it is missing. onCreate then wires the back, submit
 * and switch views to listener objects built with this activity. The session supplies the title,
 * button text, hint and switch label, and isSwitched chooses between its two hint and label
 * variants.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.util.login.QuerySession;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountCustomTitleTextView;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import account.flow.LoginMethodBackClickListener;
import account.flow.LoginMethodSubmitClickListener;
import account.flow.LoginMethodSwitchClickListener;

public final class AccountSdkLoginMethodActivity extends BaseAccountSdkActivity {

    public static void start(Context context, QuerySession querySession) {
        Intent intent = new Intent(context, AccountSdkLoginMethodActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no calling task to join.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The session writes itself into the Intent, and onCreate expects to find it again under
        // "query_session".
        querySession.serialize(intent);

        context.startActivity(intent);
    }

    public static final int DEFAULT_REQUEST_CODE = 0;
    public QuerySession querySession;
    public AccountSdkClearEditText queryIdEdit;
    public TextView btnSwitch;
    /**
     * Starts false, so the first hint and switch label shown are the non-switched variants.
     */
    public boolean isSwitched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_method_activity);
        Intent intent = getIntent();
        QuerySession session = (QuerySession) intent.getSerializableExtra("query_session");
        if (session == null) {
            // Returning right after finish keeps the rest of setup from running with a null
            // session.
            finish();
            return;
        }
        querySession = session;
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        topBar.setOnBackClickListener(new LoginMethodBackClickListener(this));
        AccountCustomTitleTextView titleView = findViewById(R.id.title_view);
        View queryIdView = findViewById(R.id.et_query_id);
        queryIdEdit = (AccountSdkClearEditText) queryIdView;
        // Focusing the input makes it the current focus, which the base class's keyboard handling
        // inspects.
        queryIdEdit.requestFocus();
        AccountCustomButton queryButton = findViewById(R.id.btn_query);
        queryButton.onStateChanged(true);
        queryButton.setOnClickListener(new LoginMethodSubmitClickListener(this));
        View switchView = findViewById(R.id.btn_switch);
        btnSwitch = (TextView) switchView;
        btnSwitch.setOnClickListener(new LoginMethodSwitchClickListener(this));
        // A value of 0 means no string resource was given, so the layout's own text is kept. The
        // same rule applies to the button title below.
        if (session.getQueryPageTitle() != 0) {
            titleView.setText(session.getQueryPageTitle());
        }
        if (session.getQueryPageBtnTitle() != 0) {
            queryButton.setText(session.getQueryPageBtnTitle());
        }
        queryIdEdit.setHint(session.getQueryHint(isSwitched));
        btnSwitch.setText(session.getQueryPageSwitchBtnTitle(isSwitched));
    }

}
