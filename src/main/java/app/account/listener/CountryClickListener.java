/*
 * Handles a tap on a country row, the top of the country, province, city and county drill-down. A
 * country with provinces is stored as selectedCountry in the shared CityViewModel, and a province
 * list replaces the lly_body container. A country without provinces ends the selection by posting
 * a place that holds only that country.
 */
package app.account.listener;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import java.util.Collection;

import account.city.viewmodel.CityViewModel;

public final class CountryClickListener implements View.OnClickListener {
    public final AccountSdkPlace.Country country;
    public final AccountSdkChooseCityFragment fragment;

    public CountryClickListener(AccountSdkPlace.Country country, AccountSdkChooseCityFragment accountSdkChooseCityFragment) {
        this.country = country;
        this.fragment = accountSdkChooseCityFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Collection provinces = country.getProvinces();
        // Open the province list if there is one, otherwise the country is the final choice.
        if (provinces != null && !provinces.isEmpty()) {
            ((CityViewModel) fragment.getViewModel()).selectedCountry = country;
            FragmentActivity activity = fragment.getActivity();
            // A null activity means no screen opens, and the stored country is the only effect of
            // the tap.
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.lly_body, new AccountSdkChooseCityFragment(country.getProvinces()));
                transaction.addToBackStack("province");
                transaction.commit();
            }
        } else {
            ((CityViewModel) fragment.getViewModel()).places
                    .setValue(new AccountSdkPlace(country, null, null, null));
        }
    }
}
