package app.support.vip.ui.dialog;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dreamavatar.R;

/**
 * Keeps the retain dialog's image list moving: when a scroll comes to rest (the user let go, or
 * the smooth scroll ended), the slow auto-scroll towards the far end starts again.
 */
public final class RetainDialogScrollListener extends RecyclerView.OnScrollListener {
    public final View contentView;

    public RetainDialogScrollListener(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // The id check keeps this listener inert on any other list it is attached to. Restarting
        // on idle means a drag or fling never leaves the list standing still.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getId() == R.id.retain_dialog_rv) {
            new RetainDialogStartRunnable(contentView).run();
        }
    }
}
