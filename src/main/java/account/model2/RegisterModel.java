/*
 * Empty subclass of BaseAccountModel that adds nothing of its own.
 */
package account.model2;

public class RegisterModel extends BaseAccountModel{

}
