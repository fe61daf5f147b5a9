package app.webview.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;

import m.p.b.Intrinsics;

/**
 * 通过 startActivityForResult 启动 Activity，并在 onActivityResult 中接收结果回调
 */
public final class ActivityResultFragment extends Fragment {
    public Intent pendingIntent;
    public ResultCallback resultCallback;

    public ActivityResultFragment() {
        this(null, null);
    }

    public ActivityResultFragment(Intent pendingIntent, ResultCallback resultCallback) {
        super();
        this.pendingIntent = pendingIntent;
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.e(inflater, "inflater");
        // An empty view is enough; this fragment only exists to start an activity and receive its
        // result.
        return new View(R0());
    }

    @Override
    public void E0() {
        super.E0();
        // A pending Intent is started at most once, even if the fragment resumes again later.
        Intent intent = pendingIntent;
        if (intent == null) {
            // 没有待启动的 Intent 时移除自身
            BackStackRecord transaction = new BackStackRecord(P0().R());
            transaction.q(this);
            transaction.e();
            return;
        }
        startActivityForResult(intent, 695);
        // Cleared after starting so that coming back to this screen does not launch the Intent
        // again.
        pendingIntent = null;
    }

    public final void showResultFragment(FragmentActivity activity) {
        Intrinsics.e(activity, "activity");
        BackStackRecord transaction = new BackStackRecord(activity.R());
        // Added with container 0, so it never gets a place in the visible layout.
        transaction.g(0, this, "ActivityResultFragment", 1);
        transaction.e();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 695 must match the one used in E0; results with other codes are ignored.
        if (requestCode == 695) {
            ResultCallback resultCallback = this.resultCallback;
            if (resultCallback != null) {
                resultCallback.onResult(resultCode, intent);
            }
        }
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent intent);
    }
}
