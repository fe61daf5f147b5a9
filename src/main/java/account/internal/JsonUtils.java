/*
 * One shared Gson serves every method. fromJson and fromJsonToList catch parse errors, report them
 * with the raw input through AccountLogReport and return null; fromJsonType and toJson let
 * exceptions reach the caller.
 */
package account.internal;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.renvozo.library.account.open.AccountLogReport;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class JsonUtils {
    public static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "fromJson", e.getMessage() + ", RawData:" + json);
            return null;
        }
    }

    public static <T> T fromJsonType(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> clazz) {
        // Builds the type ArrayList<clazz> at run time, because the class argument alone loses the
        // element type. Elements are then parsed as clazz instead of Gson's default map objects.
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, clazz);
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "fromJsonToList", e.getMessage() + ", RawData:" + json);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
