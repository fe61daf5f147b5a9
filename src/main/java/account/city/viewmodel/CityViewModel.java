package account.city.viewmodel;

import android.app.Application;

import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.city.util.AccountSdkPlace.City;
import com.renvozo.library.account.city.util.AccountSdkPlace.Country;
import com.renvozo.library.account.city.util.AccountSdkPlace.Province;

import k.o.v;

/**
 * Holds the place data observed by the picker and the current country, province and city choice.
 */
public final class CityViewModel extends k.o.a {

    public final v<AccountSdkPlace> places = new v<>();
    /**
     * These are null until the user makes a choice.
     */
    public Country selectedCountry;
    public Province selectedProvince;
    public City selectedCity;

    public CityViewModel(Application application) {
        super(application);
    }
}
