package account.login.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import account.model.NamedOption;

/**
 * 用于 Gson 解析 List<NamedOption>.
 */

public class BeanListTypeToken extends TypeToken<List<NamedOption>> {

}
