package app.support.vip.ui.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

/**
 * Starts the retain dialog's auto-scroll: the endless image list scrolls smoothly, at the layout
 * manager's fixed speed, towards its last position.
 */
public final class RetainDialogStartRunnable implements Runnable {
    public final View contentView;

    public RetainDialogStartRunnable(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void run() {
        RecyclerView recyclerView = contentView.findViewById(R.id.retain_dialog_rv);
        // Nothing happens until the list and its adapter exist. The target is the last item, so
        // the list moves towards the far end.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }
}
