/*
 * Android view model that holds a single mutable ad login session field, which code outside this
 * class assigns and reads.
 */
package app.account.ui.adapter;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.renvozo.library.account.open.AdLoginSession;

public final class AdLoginViewModel extends AndroidViewModel {

    public AdLoginSession adLoginSession;

    public AdLoginViewModel(Application application) {
        super(application);
    }
}
