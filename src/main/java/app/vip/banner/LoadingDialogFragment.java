/*
 * Bottom-sheet loading dialog that closes itself after a timeout. show() displays it and, when no
 * timer is pending, schedules a one-shot TimerTask that calls dismissFromTimer after 30 s with
 * debug enabled, or 6 s otherwise. dismissFromTimer is also called directly by the sub-dialog
 * fade-out callbacks. It clears the timer fields, so a later show() can schedule a new timeout.
 */
package app.vip.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.renvozo.dreamavatar.R;

import app.config.AppConfig;
import app.ui.dialog2.BottomDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading dialog that dismisses itself after a delay
 */
public final class LoadingDialogFragment extends BottomDialogFragment {

    public long shortDelay = 6000L;
    public long longDelay = 30000L;

    public Timer timer;

    public TimerTask timerTask;

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        var debugEnabled = AppConfig.debugEnabled;
        // The debug flag is read on every show, so the delay follows its value at that moment.
        var interval = debugEnabled ? longDelay : shortDelay;
        // Repeated show() calls while a timeout is pending do not stack extra timers.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask bodies run on the Timer's own background thread, not the main
                    // thread.
                    dismissFromTimer();
                }
            };
            var localTimer = timer;
            if (localTimer != null) {
                localTimer.schedule(timerTask, interval);
            }
        }
    }

    public void dismissFromTimer() {
        // Any Throwable from dismiss is swallowed, so the fields below are cleared every time.
        try {
            // Dismisses the dialog
            dismiss();
        } catch (Throwable throwable) {
            // No-op
        }
        timer = null;
        timerTask = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer = null;
        timerTask = null;
    }

    @Override
    public void onDialogStarted() {
        // No-op
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mtsub_vip__dialog_fragment_loading, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog style and theme
        setStyle(0, R.style.mtsub_ModularVip__Dialog);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
