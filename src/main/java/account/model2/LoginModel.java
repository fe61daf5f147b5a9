/*
 * Empty subclass of BaseAccountModel that adds no fields or methods.
 */
package account.model2;

public class LoginModel extends BaseAccountModel{


}
