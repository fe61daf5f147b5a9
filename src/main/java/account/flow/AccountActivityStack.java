/*
 * Tracks the open login and register activities in a shared static list and answers questions
 * about them: how many there are, how many have a given mode, and which scene the user is on.
 * Scene id, code and type all come from the last entry. The id is that activity's mode, or, for a
 * navigator showing an account fragment, the fragment's fallback layout id. The list is public and
 * unsynchronized, so callers own adding and removing entries, and the order they keep decides
 * which activity counts as current.
 */
package account.flow;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity;
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity;
import com.renvozo.library.account.common.enums.SceneType;

import java.util.LinkedList;

import account.flow.listener.screen.LoginFlowNavigator;
import account.login.ui.AccountBaseFragment;

/**
 * Holds the login/register activities with the most recently added one last; every scene lookup
 * below reads only the last entry.
 */
public final class AccountActivityStack {
   /**
    * A LinkedList keeps getLast cheap. It also accepts null entries, which the scene lookups guard
    * against.
    */
   public static final LinkedList<BaseAccountLoginRegisterActivity> activities = new LinkedList<>();

   public static final int getActivityCount() {
      return activities.size();
   }

   /**
    * Counts activities whose mode equals the given value; returns 0 when the list is empty.
    */
   public static final int countActivitiesOfType(int mode) {
      int count = 0;
      for (BaseAccountLoginRegisterActivity baseAccountLoginRegisterActivity : activities) {
         if (baseAccountLoginRegisterActivity.getActivityMode() == mode) {
            count++;
         }
      }
      return count;
   }

   /**
    * Returns -1 when no activity is held. Otherwise it returns the activity mode, or the fallback
    * layout id of the current fragment when the last activity is a navigator showing an
    * AccountBaseFragment.
    */
   public static final int getCurrentSceneId() {
      // The count is never negative, so this catches exactly the empty list, where getLast would
      // throw NoSuchElementException.
      if (getActivityCount() <= 0) {
         return -1;
      }
      BaseAccountLoginRegisterActivity baseAccountLoginRegisterActivity = activities.getLast();
      if (baseAccountLoginRegisterActivity == null) {
         return -1;
      }
      // An activity that is not a navigator reports its own mode; only a LoginFlowNavigator can
      // defer to its fragment.
      if (!(baseAccountLoginRegisterActivity instanceof LoginFlowNavigator)) {
         return baseAccountLoginRegisterActivity.getActivityMode();
      }
      Fragment currentFragment = ((LoginFlowNavigator) baseAccountLoginRegisterActivity).getCurrentFragment();
      // A navigator with no current fragment, or with a fragment of another type, also falls back
      // to the activity's mode, since instanceof is false for null.
      if (!(currentFragment instanceof AccountBaseFragment)) {
         return baseAccountLoginRegisterActivity.getActivityMode();
      }
      return ((AccountBaseFragment) currentFragment).getFallbackLayoutId();
   }

   // Maps the current scene id to the scene code used in statistics.
   public static final java.lang.String getCurrentSceneCode() {
      // For example, a navigator whose AccountBaseFragment has fallback layout id 9 yields code
      // "4", and an unmapped id such as 12 comes back as "12".
      int sceneId = getCurrentSceneId();
      // Several ids share a code: 2 and 9 both give "4", and 3 and 10 both give "10". A value of
      // -1 falls through to the default and yields "-1".
      switch (sceneId) {
         case 0:
            return "5";
         case 1:
            return "6";
         case 2:
            return "2";
         case 3:
            return "10";
         case 4:
            return "4";
         case 5:
            return "3";
         case 6:
            return "1";
         case 7:
            return "9";
         case 8:
            return "8";
         // Ids 4 and 9 share the code "4", while id 2 keeps its own "2".
         case 9:
            return "4";
         case 10:
            return "10";
         // Ids 14 and 15 map to themselves, the same strings the default branch would produce.
         case 14:
            return "14";
         case 15:
            return "15";
         default:
            return String.valueOf(sceneId);
      }
   }

   /**
    * Defaults to FULL_SCREEN when nothing is held. The ad screen check comes first, and a fragment
    * transaction activity counts as half screen only when it is not also a login base activity.
    */
   public static final SceneType getCurrentSceneType() {
      if (getActivityCount() <= 0) {
         return SceneType.FULL_SCREEN;
      }
      BaseAccountLoginRegisterActivity baseAccountLoginRegisterActivity = activities.getLast();
      // A null last entry is treated the same as an empty list.
      if (baseAccountLoginRegisterActivity == null) {
         return SceneType.FULL_SCREEN;
      }
      return baseAccountLoginRegisterActivity instanceof AccountSdkAdLoginScreenActivity
            ? SceneType.AD_HALF_SCREEN
            : (!(baseAccountLoginRegisterActivity instanceof AccountSdkLoginBaseActivity) && baseAccountLoginRegisterActivity instanceof AccountSdkFragmentTransactionActivity
               ? SceneType.HALF_SCREEN
               : SceneType.FULL_SCREEN);
   }
}
