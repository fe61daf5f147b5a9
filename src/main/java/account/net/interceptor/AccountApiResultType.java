/*
 * TypeToken subclass that keeps the generic type AccountApiResult<Object> available to Gson at
 * runtime.
 */
package account.net.interceptor;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.bean.AccountApiResult;

public final class AccountApiResultType extends TypeToken<AccountApiResult<Object>> {

}
