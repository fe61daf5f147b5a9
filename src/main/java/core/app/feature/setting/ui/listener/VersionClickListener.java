package core.app.feature.setting.ui.listener;

import android.view.View;

import com.renvozo.dreamavatar.ui.setting.view.AboutActivity;

/**
 * Counts taps on the version line of the About screen (AboutActivity.counter).
 */
public final class VersionClickListener implements View.OnClickListener {
    public final AboutActivity activity;

    public VersionClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only counts. Whatever acts on the total reads AboutActivity.counter; clicks arrive on
        // the UI thread.
        activity.counter++;
    }
}
