/*
 * Screen view model for switching accounts. It creates one switch-account model from the
 * application and one user history adapter, and holds both in final fields for its lifetime.
 */
package app.account.ui.adapter;

import android.app.Application;

import com.renvozo.library.account.activity.model.SwitchAccountModel;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchAccountViewModel extends ScreenViewModel {

    public final SwitchAccountModel switchAccountModel;

    public final UserHistoryAdapter historyAdapter = new UserHistoryAdapter();

    public SwitchAccountViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        switchAccountModel = new SwitchAccountModel(application);
    }
}
