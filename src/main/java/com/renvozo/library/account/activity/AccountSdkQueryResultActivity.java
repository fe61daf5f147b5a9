/*
 * Shows the result of a login-method query: a message and a read-only list of the methods found.
 * start puts the AccountSdkLoginMethodBean into the Intent, and onCreate reads it back under the
 * same key, finishing if it is missing. onCreate then fills the message view and a ListView backed
 * by MethodListAdapter, which turns each MethodBean into one formatted line of text.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import account.flow.QueryResultBackClickListener;

public final class AccountSdkQueryResultActivity extends BaseAccountSdkActivity {

    public static void start(Context context, AccountSdkLoginMethodBean loginMethodBean) {
        Intent intent = new Intent(context, AccountSdkQueryResultActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The key must match the one onCreate passes to getSerializableExtra, or the screen
        // finishes immediately.
        intent.putExtra("login_method_bean", loginMethodBean);

        context.startActivity(intent);
    }

    public static final int DEFAULT_REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_query_result_activity);
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        topBar.setOnBackClickListener(new QueryResultBackClickListener(this));
        AccountSdkLoginMethodBean loginBean =
                (AccountSdkLoginMethodBean) getIntent().getSerializableExtra("login_method_bean");
        if (loginBean == null) {
            // Returning after finish stops setup from dereferencing the null bean.
            finish();
            return;
        }
        String msg = loginBean.getResponse().getMsg();
        if (TextUtils.isEmpty(msg)) {
            // A null or empty server message falls back to the default text from resources.
            msg = getString(R.string.accountsdk_query_result_msg);
        }
        AccountSdkLoginMethodBean.MethodBean[] methodList =
                loginBean.getResponse().getMethod_list();
        ListView listView = findViewById(R.id.content_list);
        // With a null method list no adapter is set, so the list stays empty while the message is
        // still shown.
        if (methodList != null) {
            listView.setAdapter(new MethodListAdapter(methodList));
        }
        TextView msgView = findViewById(R.id.tv_msg);
        msgView.setText(msg);
    }

    /**
     * Wraps the array exactly as given, so the row count is its length and positions index it
     * directly.
     */
    public final class MethodListAdapter extends BaseAdapter {
        public final AccountSdkLoginMethodBean.MethodBean[] methods;

        public MethodListAdapter(AccountSdkLoginMethodBean.MethodBean[] methodList) {
            methods = methodList;
        }

        @Override
        public String getItem(int position) {
            // Each row is the formatted resource string, with the method as the first argument and
            // the content as the second.
            return getString(R.string.accountsdk_query_result_item, methods[position].getMethod(), methods[position].getContent());
        }

        @Override
        public int getCount() {
            return methods.length;
        }

        @Override
        public long getItemId(int position) {
            // There are no ids in the data, so the position serves as the id.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused, and a new one is inflated only when there is none to
            // reuse.
            if (view == null) {
                view = LayoutInflater.from(AccountSdkQueryResultActivity.this).inflate(R.layout.accountsdk_query_result_item, parent, false);
            }

            // Every row is disabled, so it shows its disabled state and does not react to touch.
            view.setEnabled(false);
            // Text is set only when the inflated row root is a TextView; any other root is left as
            // inflated.
            if (view instanceof TextView) {
                ((TextView) view).setText(getItem(position));
            }

            return view;
        }
    }
}
