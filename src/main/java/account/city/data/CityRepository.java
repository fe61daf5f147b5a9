/*
 * Loads country, province and city lists from JSON assets and caches each one in a static list, so
 * an asset is parsed again only while its cache is still empty. getCities picks an asset and a
 * cache from the chinaOnly flag and a language code, calls loadCities, and can drop three entries
 * from the result. loadCities returns a new copy every time, so callers can change what they get
 * without touching the cache.
 */
package account.city.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.city.util.AccountSdkPlace.Country;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import account.internal.JsonUtils;
import account.session.AccountSession;
import account.session.SessionState;

/**
 * 数据提供，包括国家、省、城市等
 *
 */
public class CityRepository {

    /**
     * Static caches filled by loadCities. Each one pairs with one asset file in getCities and
     * stays empty until its first successful load.
     */
    public static final List<Country> cityListCn = new ArrayList<>();

    public static final List<Country> cityListEn = new ArrayList<>();

    public static final List<Country> cityListTw = new ArrayList<>();

    public static final List<Country> chinaCityList = new ArrayList<>();

    /**
     * 仅从asset中获取数据
     *
     * @return Countries/provinces/cities
     */
    public static synchronized List<Country> loadCities(Context context,
                                                        List<Country> list,
                                                        String filename) {
        // 已经加载过数据了，直接使用之前的数据
        if (!list.isEmpty()) {
            // Returning a copy rather than the cache itself keeps callers from editing the shared
            // list.
            return new ArrayList<>(list);
        }

        AssetManager assetManager = context.getAssets();
        InputStream stream = null;
        try {
            // The anonymous TypeToken subclass keeps the generic List<Country> type, which Gson
            // needs to build Country elements instead of plain maps.
            Type type = new TypeToken<List<Country>>() {
            }.getType();
            stream = assetManager.open(filename);
            List<Country> countries = JsonUtils.gson.fromJson(new InputStreamReader(stream), type);
            list.addAll(countries);
        } catch (IOException e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            // On a read error the cache stays empty, so the next call tries the asset again.
            return new ArrayList<>();
        }
        return new ArrayList<>(list);
     }

    /**
     * chinaOnly overrides the other two flags: it always uses the China-only asset and never
     * removes entries. Otherwise curLanguage 1 selects the EN asset, 2 the TW asset, and any other
     * value the CN asset.
     */
    public static List<Country> getCities(Context context, int curLanguage, boolean chinaOnly, boolean removeTWAndHK) {
        SessionState session = AccountSession.session;
        if (chinaOnly) {
            return loadCities(context, chinaCityList, "MTAccount/AccountSdk_ChinaCityCode_CN");
        } else {
            List<Country> cities;
            if (curLanguage == 1) {
                cities = loadCities(context, cityListEn, "MTAccount/AccountSdk_CityCode_EN");
            } else if (curLanguage == 2) {
                cities = loadCities(context, cityListTw, "MTAccount/AccountSdk_CityCode_TW");
            } else {
                cities = loadCities(context, cityListCn, "MTAccount/AccountSdk_CityCode_CN");
            }
            // Removal works on the copy returned by loadCities, so the cached list keeps these
            // entries for later calls. List.remove matches with Country.equals and drops at most
            // the first match for each probe object.
            if(removeTWAndHK){
                //移除港/澳/台
                Country country1 =new Country(158710000,"",null);
                cities.remove(country1);

                Country country2 =new Country(810000,"",null);
                cities.remove(country2);

                Country country3 =new Country(820000,"",null);
                cities.remove(country3);

            }
            return cities;
        }
    }
}
