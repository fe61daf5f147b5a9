/*
 * Holds place data as LiveData so that observers receive updates, plus the selected country,
 * province and city as plain fields that notify no one when they change.
 */
package account.city.viewmodel;

import android.app.Application;

import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.city.util.AccountSdkPlace.City;
import com.renvozo.library.account.city.util.AccountSdkPlace.Country;
import com.renvozo.library.account.city.util.AccountSdkPlace.Province;

import androidx.lifecycle.MutableLiveData;

public final class CityViewModel extends androidx.lifecycle.AndroidViewModel {

    public final MutableLiveData<AccountSdkPlace> places = new MutableLiveData<>();
    /**
     * These selections are null until something assigns them.
     */
    public Country selectedCountry;
    public Province selectedProvince;
    public City selectedCity;

    public CityViewModel(Application application) {
        super(application);
    }
}
