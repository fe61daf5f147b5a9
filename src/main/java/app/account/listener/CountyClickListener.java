/*
 * Ends the place selection when a county row is tapped. County is the deepest level, so this tap
 * never opens another screen.
 */
package app.account.listener;

import android.view.View;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import account.city.viewmodel.CityViewModel;

public final class CountyClickListener implements View.OnClickListener {
    public final AccountSdkPlace.County county;
    public final AccountSdkChooseCityFragment fragment;

    public CountyClickListener(AccountSdkChooseCityFragment accountSdkChooseCityFragment, AccountSdkPlace.County county) {
        this.fragment = accountSdkChooseCityFragment;
        this.county = county;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ((CityViewModel) fragment.getViewModel()).places
                .setValue(new AccountSdkPlace(((CityViewModel) fragment.getViewModel()).selectedCountry,
                        ((CityViewModel) fragment.getViewModel()).selectedProvince,
                        ((CityViewModel) fragment.getViewModel()).selectedCity, county));
    }
}
