/*
 * Stack-style navigation offered by the host of the login fragments; screens in this package check
 * canGoBack for themselves before calling goBack.
 */
package account.flow.listener.screen;

import androidx.fragment.app.Fragment;

public interface LoginFlowNavigator {
    void pushFragment(Fragment fragment);

    void popFragment(Fragment fragment);

    void replaceFragment(Fragment oldFragment, Fragment newFragment);

    Fragment getCurrentFragment();

    void goBack();

    void removeFragment(Fragment fragment);

    boolean canGoBack(Fragment fragment);

    boolean isTopFragment(Fragment fragment);

    void popFragment();
}
