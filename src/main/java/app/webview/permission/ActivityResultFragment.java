/*
 * Runs one startActivityForResult round trip from a fragment with no visible UI.
 * showResultFragment adds it to an activity. onResume then launches pendingIntent and clears it.
 * onActivityResult hands the result code and data to resultCallback. Because the intent is cleared
 * after launch, a later onResume finds it null and removes the fragment instead of launching
 * again.
 */
package app.webview.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 通过 startActivityForResult 启动 Activity，并在 onActivityResult 中接收结果回调
 */
public final class ActivityResultFragment extends Fragment {
    /**
     * Launched once in onResume and then set to null; null means there is nothing left to launch.
     */
    public Intent pendingIntent;
    public ResultCallback resultCallback;

    public ActivityResultFragment() {
        // Both fields stay null here, so this instance removes itself on its first resume and
        // reports no result.
        this(null, null);
    }

    public ActivityResultFragment(Intent pendingIntent, ResultCallback resultCallback) {
        super();
        this.pendingIntent = pendingIntent;
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // An empty placeholder view, since the fragment shows nothing of its own.
        return new View(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = pendingIntent;
        if (intent == null) {
            // 没有待启动的 Intent 时移除自身
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
            return;
        }
        startActivityForResult(intent, 695);
        // Cleared after launching so the next onResume takes the removal branch rather than
        // starting the activity a second time.
        pendingIntent = null;
    }

    public final void showResultFragment(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Added with no container, so it never gets a place in the visible layout.
        activity.getSupportFragmentManager().beginTransaction()
                .add(this, "ActivityResultFragment")
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 695 must match the one used in onResume; results with other codes are ignored.
        if (requestCode == 695) {
            ResultCallback resultCallback = this.resultCallback;
            if (resultCallback != null) {
                // When no callback was given, the result is dropped.
                resultCallback.onResult(resultCode, intent);
            }
        }
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent intent);
    }
}
