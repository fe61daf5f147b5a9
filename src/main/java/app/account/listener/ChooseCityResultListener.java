/*
 * Turns the place chosen in the city picker into the activity's result and closes the activity. A
 * non-null place from onChanged is returned with RESULT_OK under the "place" extra. When the
 * launching intent carried a non-empty "handle_code", the place is also flattened into an
 * AccountSdkCityBean and wrapped in a JavaScript bridge call under "js_script". A null place
 * cancels instead. Both branches finish the activity, so the first value delivered ends the
 * picker.
 */
package app.account.listener;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.bean.AccountSdkCityBean;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import account.internal.JsonUtils;

public final class ChooseCityResultListener implements Observer {
    public final AccountSdkChooseCityActivity activity;

    public ChooseCityResultListener(AccountSdkChooseCityActivity accountSdkChooseCityActivity) {
        this.activity = accountSdkChooseCityActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The cast assumes the observed data holds AccountSdkPlace values; any other type throws
        // ClassCastException.
        AccountSdkPlace place = (AccountSdkPlace) obj;
        if (place != null) {
            Intent intent = new Intent();
            intent.putExtra("place", place);
            String handleCode = activity.getIntent().getStringExtra("handle_code");
            // Only build the JS bridge callback when a handler code was passed in.
            if (!(handleCode == null || handleCode.length() == 0)) {
                AccountSdkCityBean bean = new AccountSdkCityBean();
                AccountSdkPlace.Country country = place.getCountry();
                // A level that is null, such as county for a city chosen without counties, leaves
                // its bean fields unset. Ids become strings by concatenation, so an id of 12 is
                // stored as "12".
                if (country != null) {
                    bean.setCountry("" + country.getCountryId());
                    bean.setCountryStr(country.getName());
                }
                AccountSdkPlace.Province province = place.getProvince();
                if (province != null) {
                    bean.setProvince("" + province.getProvinceId());
                    bean.setProvinceStr(province.getName());
                }
                AccountSdkPlace.City city = place.getCity();
                if (city != null) {
                    bean.setCity("" + city.getCityId());
                    bean.setCityStr(city.getName());
                }
                AccountSdkPlace.County county = place.getCounty();
                if (county != null) {
                    bean.setCounty("" + county.getCountyId());
                    bean.setCountyStr(county.getName());
                }
                intent.putExtra("js_script",
                        "javascript:WebviewJsBridge.postMessage({handler: " + handleCode + ",data: "
                                + JsonUtils.toJson(bean) + "});");
            }
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.finish();
    }
}
