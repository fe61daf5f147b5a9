/*
 * Keeps the base class's fragment stack in step with FragmentManager transactions in a container
 * chosen by the subclass. removeFragment swaps the top stack entry for a new fragment and replaces
 * the container's contents. replaceFragment hides the current fragment and adds the next one over
 * it. popFragment removes the top fragment and shows the one below it, or finishes the activity
 * when only one entry is left. The back key goes first to a top fragment that is a KeyDownHandler,
 * then to popFragment; every transaction here commits allowing state loss.
 */
package com.renvozo.library.account.activity.screen;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.util.AccountSdkLog;

import account.flow.listener.screen.KeyDownHandler;
import account.flow.listener.screen.LoginFlowNavigator;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class AccountSdkFragmentTransactionActivity extends BaseAccountLoginRegisterActivity
        implements LoginFlowNavigator {

    /**
     * Resource id of the view that holds the login fragments; removeFragment rejects zero.
     */
    public abstract int getContainerId();

    @Override
    public void popFragment(Fragment from) {
        try {
            if (from != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(from);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        Fragment topFragment = super.getTopFragment();
        if (topFragment != null && topFragment == from) {
            popTopFragment();
        }
    }

    @Override
    public void removeFragment(Fragment fragment) {
        // Pops the current top before pushing, so a stack [A, B] becomes [A, C], with C replacing
        // the container's contents.
        popTopFragment();
        if (fragment != null) {
            pushFragment(fragment);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            int containerId = getContainerId();
            // A zero id is rejected before the transaction is built.
            if (containerId == 0) {
                throw new IllegalArgumentException("Must use non-zero containerViewId");
            }
            transaction.replace(containerId,
                    fragment, null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void replaceFragment(Fragment from, Fragment to) {
        if (from != null) {
            // hide the current fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment is hidden, not removed, so its state and view remain for popFragment to
            // show again.
            transaction.hide(from);
            transaction.commitAllowingStateLoss();
        }
        if (to != null) {
            pushFragment(to);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(getContainerId(),
                    to, null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void popFragment() {
        // A null stack counts as size 0 and takes the else branch, where nothing is removed or
        // shown.
        int size = fragmentStack != null ? fragmentStack.size() : 0;
        if (size == 1) {
            finish();
        } else {
            // Removes the top fragment, then shows the new top, which replaceFragment had hidden.
            popFragment(super.getTopFragment());
            Fragment fragment = super.getTopFragment();
            if (fragment != null) {
                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(fragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    AccountSdkLog.logErrorWithThrowable(e.toString(), e);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = super.getTopFragment();
            if (fragment instanceof KeyDownHandler
                    && ((KeyDownHandler) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
            // If the top fragment does not consume the key, back pops one page or finishes at the
            // last one; either way the key is consumed.
            popFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Fragment getTopFragment() {
        return super.getTopFragment();
    }

    @Override
    public Fragment getCurrentFragment() {
        return super.getTopFragment();
    }

    /**
     * Going back is possible while the given page is on top of at least one other page.
     */
    @Override
    public boolean canGoBack(Fragment fragment) {
        return isTopFragment(fragment);
    }

    @Override
    public void goBack() {
        popFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showFragment(Fragment nextFragment) {
        // Stacks nextFragment over the current top through replaceFragment, hiding the current
        // top.
        replaceFragment(super.getTopFragment(), nextFragment);
    }

    @Override
    public boolean isTopFragment(Fragment fragment) {
        int size = fragmentStack != null ? fragmentStack.size() : 0;
        // A sole fragment never counts as top here; for example, with one entry this returns
        // false, so canGoBack is false.
        return size > 1 && super.getTopFragment() == fragment;
    }

    public boolean useCutout() {
        return true;
    }

}
