/*
 * Handles a tap on a province row, the second level of the drill-down. A province with cities is
 * stored in the shared CityViewModel, and a city list replaces the lly_body container under the
 * back-stack name "city". A province without cities ends the selection by posting a place with the
 * stored country and this province.
 */
package app.account.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import java.util.List;

import account.city.viewmodel.CityViewModel;

public final class ProvinceClickListener implements View.OnClickListener {
    public final AccountSdkPlace.Province province;
    public final AccountSdkChooseCityFragment fragment;

    public ProvinceClickListener(AccountSdkPlace.Province province, AccountSdkChooseCityFragment accountSdkChooseCityFragment) {
        this.province = province;
        this.fragment = accountSdkChooseCityFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        List<AccountSdkPlace.City> cities = province.getCities();
        // Open the city list if there is one, otherwise the province is the final choice.
        if (cities != null && !cities.isEmpty()) {
            ((CityViewModel) fragment.getViewModel()).selectedProvince = province;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.lly_body, new AccountSdkChooseCityFragment(cities));
                transaction.addToBackStack("city");
                transaction.commit();
            }
        } else {
            ((CityViewModel) fragment.getViewModel()).places
                    .setValue(new AccountSdkPlace(((CityViewModel) fragment.getViewModel()).selectedCountry,
                            province, null, null));
        }
    }
}
