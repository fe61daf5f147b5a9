/*
 * Maps the account screens' layout resource ids to their generated data binding classes. A static
 * table gives each known layout an index from 1 to 24. Both getDataBinder overloads look up that
 * index, read the tag of the root view and compare it with the one expected string for that
 * layout. On a match they construct the binding; on a mismatch they throw. Layout ids not in the
 * table return null, and collectDependencies supplies one further mapper. getLayoutId and
 * convertBrIdToString return fixed values.
 */
package com.renvozo.library.account;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.dreamavatar.R;

import java.util.ArrayList;
import java.util.List;

import com.renvozo.account.util.CommonUtils;
import account.databinding.AccountExpandPlatformsBinding;
import account.databinding.AccountLoginMainBindingImpl;
import account.databinding.AccountQuickLoginScreenBindingImpl;
import account.databinding.AccountRecyclerScreenBindingImpl;
import account.databinding.AccountSimpleTextBindingImpl;
import account.databinding.AccountVerifyCodeBindingImpl;
import account.databinding.AgreementBinding;
import account.databinding.AgreementBinding2;
import account.databinding.AgreementListBindingImpl;
import account.databinding.AvatarItemBinding;
import account.databinding.EmailLoginBinding;
import account.databinding.HalfScreenBinding2;
import account.databinding.IconTitleBarBinding;
import account.databinding.LoginFragmentBinding;
import account.databinding.LoginPhoneBindingImpl;
import account.databinding.LoginTopBinding;
import account.databinding.PhoneLoginBinding;
import account.databinding.QuickLoginBindingImpl;
import account.databinding.QuickLoginFragmentBinding;
import account.databinding.RegisterEmailBindingImpl;
import account.databinding.SloganListBinding;
import account.databinding.TitleItemBinding;
import account.databinding.TopBarBinding;
import account.databinding.VerifyCodeBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Capacity 24 matches the 24 entries. SparseIntArray.get returns 0 for a missing key, so the
     * indexes start at 1 and 0 means the layout is not handled here.
     */
    public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(24);

    static {
        // Each stored number is the case label in the single-view switch; for example
        // account_layout_logo maps to 2, and case 2 builds TitleItemBinding. A new layout needs a
        // put here, a matching case, and, if its binding takes a View array, a branch in the array
        // overload.
        LAYOUT_IDS.put(R.layout.account_item_third_party, 1);
        LAYOUT_IDS.put(R.layout.account_layout_logo, 2);
        LAYOUT_IDS.put(R.layout.account_layout_quick_login, 3);
        LAYOUT_IDS.put(R.layout.account_platform_expandable_fragment, 4);
        LAYOUT_IDS.put(R.layout.account_sdk_login_screen_recent_fragment, 5);
        LAYOUT_IDS.put(R.layout.account_sdk_quick_login_dialog, 6);
        LAYOUT_IDS.put(R.layout.account_view_verify_code, 7);
        LAYOUT_IDS.put(R.layout.accountsdk_half_screen_titile_bar, 8);
        LAYOUT_IDS.put(R.layout.accountsdk_login_agree_layout, 9);
        LAYOUT_IDS.put(R.layout.accountsdk_login_email_activity, 10);
        LAYOUT_IDS.put(R.layout.accountsdk_login_phone_activity, 11);
        LAYOUT_IDS.put(R.layout.accountsdk_login_quick_activity, 12);
        LAYOUT_IDS.put(R.layout.accountsdk_login_recent_activity, 13);
        LAYOUT_IDS.put(R.layout.accountsdk_login_screen_sso_fragment, 14);
        LAYOUT_IDS.put(R.layout.accountsdk_login_sms_activity, 15);
        LAYOUT_IDS.put(R.layout.accountsdk_login_sms_fragment, 16);
        LAYOUT_IDS.put(R.layout.accountsdk_login_sms_input_fragment, 17);
        LAYOUT_IDS.put(R.layout.accountsdk_login_sms_verify_fragment, 18);
        LAYOUT_IDS.put(R.layout.accountsdk_login_sso_activity, 19);
        LAYOUT_IDS.put(R.layout.accountsdk_login_tip_bubble_layout, 20);
        LAYOUT_IDS.put(R.layout.accountsdk_new_top_layout, 21);
        LAYOUT_IDS.put(R.layout.accountsdk_platform_login_activity, 22);
        LAYOUT_IDS.put(R.layout.accountsdk_platform_login_dialog_fragment, 23);
        LAYOUT_IDS.put(R.layout.accountsdk_register_email_activity, 24);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Returns a one-element list holding the base adapters mapper, which can handle layouts
        // missing from this table.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Single-root variant: it returns null for unknown layouts, throws RuntimeException for an
     * untagged view, and throws IllegalArgumentException when the tag does not match the layout.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Set by whichever case fails its tag check, then thrown after the switch.
        IllegalArgumentException th;
        // A layout id absent from the table gives 0, so the method returns null before it reads
        // any tag.
        int layoutIndex = LAYOUT_IDS.get(layoutId);
        if (layoutIndex <= 0) {
            return null;
        }
        // When the tag is null, the switch is skipped and the method falls through to the
        // RuntimeException at the end.
        Object tag = view.getTag();
        if (tag != null) {
            // Each case accepts exactly one tag: "layout/" plus the layout name plus "_0". Any
            // other tag builds an IllegalArgumentException that names the layout and the tag
            // received.
            switch (layoutIndex) {
                case 1:
                    // equals is called on the string literal, so a tag that is not a String never
                    // matches and leads to the exception.
                    if ("layout/account_item_third_party_0".equals(tag)) {
                        return new AvatarItemBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_item_third_party is invalid. Received: ", tag));
                    break;
                case 2:
                    if ("layout/account_layout_logo_0".equals(tag)) {
                        // This binding's constructor takes a View array, so the single root is
                        // wrapped in a one-element array; cases 8 and 21 do the same, and they are
                        // the three layouts the array overload also handles.
                        return new TitleItemBinding(bindingComponent, new View[]{view});
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_layout_logo is invalid. Received: ", tag));
                    break;
                case 3:
                    if ("layout/account_layout_quick_login_0".equals(tag)) {
                        return new QuickLoginFragmentBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_layout_quick_login is invalid. Received: ", tag));
                    break;
                case 4:
                    if ("layout/account_platform_expandable_fragment_0".equals(tag)) {
                        return new AccountExpandPlatformsBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_platform_expandable_fragment is invalid. Received: ", tag));
                    break;
                case 5:
                    if ("layout/account_sdk_login_screen_recent_fragment_0".equals(tag)) {
                        return new AccountRecyclerScreenBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_sdk_login_screen_recent_fragment is invalid. Received: ", tag));
                    break;
                case 6:
                    if ("layout/account_sdk_quick_login_dialog_0".equals(tag)) {
                        return new AccountQuickLoginScreenBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_sdk_quick_login_dialog is invalid. Received: ", tag));
                    break;
                case 7:
                    if ("layout/account_view_verify_code_0".equals(tag)) {
                        return new VerifyCodeBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_view_verify_code is invalid. Received: ", tag));
                    break;
                case 8:
                    if ("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
                        // Wrapped in a one-element array for the same reason as case 2.
                        return new IconTitleBarBinding(bindingComponent, new View[]{view});
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_half_screen_titile_bar is invalid. Received: ", tag));
                    break;
                case 9:
                    if ("layout/accountsdk_login_agree_layout_0".equals(tag)) {
                        return new AgreementBinding2(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_agree_layout is invalid. Received: ", tag));
                    break;
                case 10:
                    if ("layout/accountsdk_login_email_activity_0".equals(tag)) {
                        return new EmailLoginBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_email_activity is invalid. Received: ", tag));
                    break;
                case 11:
                    if ("layout/accountsdk_login_phone_activity_0".equals(tag)) {
                        return new PhoneLoginBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_phone_activity is invalid. Received: ", tag));
                    break;
                case 12:
                    if ("layout/accountsdk_login_quick_activity_0".equals(tag)) {
                        return new QuickLoginBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_quick_activity is invalid. Received: ", tag));
                    break;
                case 13:
                    if ("layout/accountsdk_login_recent_activity_0".equals(tag)) {
                        return new AgreementListBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_recent_activity is invalid. Received: ", tag));
                    break;
                case 14:
                    if ("layout/accountsdk_login_screen_sso_fragment_0".equals(tag)) {
                        return new LoginFragmentBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_screen_sso_fragment is invalid. Received: ", tag));
                    break;
                case 15:
                    if ("layout/accountsdk_login_sms_activity_0".equals(tag)) {
                        return new LoginTopBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_sms_activity is invalid. Received: ", tag));
                    break;
                case 16:
                    if ("layout/accountsdk_login_sms_fragment_0".equals(tag)) {
                        return new AgreementBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_sms_fragment is invalid. Received: ", tag));
                    break;
                case 17:
                    if ("layout/accountsdk_login_sms_input_fragment_0".equals(tag)) {
                        return new LoginPhoneBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_sms_input_fragment is invalid. Received: ", tag));
                    break;
                case 18:
                    if ("layout/accountsdk_login_sms_verify_fragment_0".equals(tag)) {
                        return new AccountVerifyCodeBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_sms_verify_fragment is invalid. Received: ", tag));
                    break;
                case 19:
                    if ("layout/accountsdk_login_sso_activity_0".equals(tag)) {
                        return new AccountLoginMainBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_sso_activity is invalid. Received: ", tag));
                    break;
                case 20:
                    if ("layout/accountsdk_login_tip_bubble_layout_0".equals(tag)) {
                        return new AccountSimpleTextBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_login_tip_bubble_layout is invalid. Received: ", tag));
                    break;
                case 21:
                    if ("layout/accountsdk_new_top_layout_0".equals(tag)) {
                        // Wrapped in a one-element array for the same reason as case 2.
                        return new TopBarBinding(bindingComponent, new View[]{view});
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_new_top_layout is invalid. Received: ", tag));
                    break;
                case 22:
                    if ("layout/accountsdk_platform_login_activity_0".equals(tag)) {
                        return new SloganListBinding(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_platform_login_activity is invalid. Received: ", tag));
                    break;
                case 23:
                    if ("layout/accountsdk_platform_login_dialog_fragment_0".equals(tag)) {
                        return new HalfScreenBinding2(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_platform_login_dialog_fragment is invalid. Received: ", tag));
                    break;
                case 24:
                    if ("layout/accountsdk_register_email_activity_0".equals(tag)) {
                        return new RegisterEmailBindingImpl(bindingComponent, view);
                    }
                    th = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_register_email_activity is invalid. Received: ", tag));
                    break;
                // Every index stored in the table has a case, so this is reached only if a put is
                // added without a matching case.
                default:
                    return null;
            }
            // Reached only through a break after a failed tag check, so th is always set here.
            throw th;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Multi-root variant: only indexes 2, 8 and 21 produce a binding, and any other known index
     * returns null, even though the single-view overload handles it.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        IllegalArgumentException illegalArgumentException;
        Object tag;
        // A null or empty array returns null before the table is looked up.
        if (views == null || views.length == 0) {
            return null;
        }
        int layoutIndex = LAYOUT_IDS.get(layoutId);
        if (layoutIndex <= 0) {
            return null;
        }
        // Only the first view's tag is checked; the others are passed to the binding as they are.
        tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: index 5 (account_sdk_login_screen_recent_fragment) gets past all three checks
        // and returns null here.
        if (layoutIndex != 2) {
            if (layoutIndex != 8) {
                if (layoutIndex != 21) {
                    return null;
                }
                if ("layout/accountsdk_new_top_layout_0".equals(tag)) {
                    return new TopBarBinding(bindingComponent, views);
                }
                illegalArgumentException = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_new_top_layout is invalid. Received: ", tag));
            } else if ("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
                return new IconTitleBarBinding(bindingComponent, views);
            } else {
                illegalArgumentException = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for accountsdk_half_screen_titile_bar is invalid. Received: ", tag));
            }
        } else if ("layout/account_layout_logo_0".equals(tag)) {
            return new TitleItemBinding(bindingComponent, views);
        } else {
            illegalArgumentException = new IllegalArgumentException(CommonUtils.concatWithObject("The tag for account_layout_logo is invalid. Received: ", tag));
        }
        // Thrown only after one of the three tag checks fails.
        throw illegalArgumentException;
    }

    /**
     * Nothing binds an account layout by its tag alone; bindings are asked for by layout id.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id, so this mapper resolves no BR id names.
        return null;
    }
}
