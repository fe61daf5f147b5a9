/*
 * Empty abstract base type with no members, which LoginModel and RegisterModel extend.
 */
package account.model2;

public abstract class BaseAccountModel {

}
