/*
 * Opens the native region chooser from the web page. It always requests params and has no query
 * fallback. The country, province and city ids are parsed as a hierarchy, and a lower level is
 * read only when its parent id is positive. The resulting places, a China-only flag taken from the
 * URI authority, and the handler code go into an intent for AccountSdkChooseCityActivity. The
 * intent is passed to the SchemeListener, and without a listener nothing is started.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

public class AccountSdkJsFunSelectRegion extends SchemeHandler {

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        schemeHandler.requestParams(schemeHandler.new ParamCallback(Model.class) {
            @Override
            public void onModelParsed(UnProguard model) {
                AccountSdkPlace.City city = null;
                AccountSdkPlace.Province province = null;
                AccountSdkPlace.Country country = null;
                Model m = (Model) model;
                // A null model means no intent is built.
                if (model != null) {
                    // The chooser is started through the listener rather than the activity, so
                    // with no listener registered the request is dropped.
                    SchemeHandler.SchemeListener listener = getListener();
                    if (listener != null) {
                        try {
                            // For example country "86", province "0" and city "5" yields only a
                            // country, because city is never parsed. A null or non-numeric value
                            // throws and stops parsing at that level.
                            int id = Integer.parseInt(m.country);
                            if (id > 0) {
                                // Only the id is carried. The name is empty and the third argument
                                // is null.
                                country = new AccountSdkPlace.Country(id, "", null);
                                id = Integer.parseInt(m.province);
                                if (id > 0) {
                                    province = new AccountSdkPlace.Province(id, "", null);
                                    id = Integer.parseInt(m.city);
                                    if (id > 0) {
                                        city = new AccountSdkPlace.City(id, "", null);
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            // keep the places parsed before the invalid value
                        }

                        // The authority "accountSelectAddress" sets china_only to true. Any other
                        // authority sets it to false.
                        boolean isChinaOnly = TextUtils.equals(uri.getAuthority(), "accountSelectAddress");
                        String handlerCode = schemeHandler.getHandlerCode();
                        Intent intent = new Intent(activity, AccountSdkChooseCityActivity.class);
                        intent.putExtra("china_only", isChinaOnly);
                        // Levels that were not parsed are put in as null extras.
                        intent.putExtra("country", country);
                        intent.putExtra("province", province);
                        intent.putExtra("city", city);
                        // The handler code from the bridge is forwarded to the chooser under the
                        // key "handle_code".
                        intent.putExtra("handle_code", handlerCode);
                        listener.startIntent(intent);
                    }
                }
            }
        });
        // This returns true even when no listener or model was available and nothing started.
        return true;
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String country;
        public String province;
        public String city;
    }
}
