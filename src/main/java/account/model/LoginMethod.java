package account.model;

/**
 * One way an account has logged in before (shown in the login-history list): the code of the
 * platform whose icon is shown, and the title and subtitle text.
 */
public class LoginMethod {
    /**
     * Plain fields, null until set.
     */
    public String icon;
    public String title;
    public String subtitle;
}
