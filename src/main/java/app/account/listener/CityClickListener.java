/*
 * Handles a tap on a city row in the place picker. It either opens that city's counties or ends
 * the selection at city level. Opening stores the city in the shared CityViewModel, so the county
 * tap can later combine it with the country and province stored by earlier taps. Ending posts an
 * AccountSdkPlace to the view model's places, which the picker observes.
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

public final class CityClickListener implements View.OnClickListener {
    public final AccountSdkPlace.City city;
    public final AccountSdkChooseCityFragment fragment;

    public CityClickListener(AccountSdkPlace.City city, AccountSdkChooseCityFragment accountSdkChooseCityFragment) {
        this.city = city;
        this.fragment = accountSdkChooseCityFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Collection counties = city.getCounties();
        // Open the county list if there is one, otherwise the city is the final choice.
        if (counties != null && !counties.isEmpty()) {
            ((CityViewModel) fragment.getViewModel()).selectedCity = city;
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.lly_body, new AccountSdkChooseCityFragment(city.getCounties()));
                // The back-stack entry lets the back button return to the city list.
                transaction.addToBackStack("county");
                transaction.commit();
            }
        } else {
            ((CityViewModel) fragment.getViewModel()).places
                    .setValue(new AccountSdkPlace(((CityViewModel) fragment.getViewModel()).selectedCountry,
                            ((CityViewModel) fragment.getViewModel()).selectedProvince,
                            city, null));
        }
    }
}
