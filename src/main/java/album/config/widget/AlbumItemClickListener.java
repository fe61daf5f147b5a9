/*
 * Handles a tap on one row of an AlbumsDialog list. When the tapped position differs from the
 * selected one, it moves the selection, refreshes the old and new rows and passes the chosen album
 * to onAlbumSelected. It then queues the dialog's dismissal in either case.
 */
package album.config.widget;

import android.view.View;

import com.renvozo.daactor.ui.album.config.widget.AlbumsDialog;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumItemClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View it) {
		Intrinsics.checkNotNullParameter(holder, "this$0");
		Intrinsics.checkNotNullParameter(dialog, "this$1");
		Intrinsics.checkNotNullParameter(itemView, "$itemView");

            int position = holder.getAdapterPosition();
            int previousIndex = dialog.getSelectedIndex();
            // Tapping the row that is already selected skips the update and the callback, but the
            // dialog is still dismissed.
            if (position != previousIndex) {
			dialog.setSelectedIndex(position);
			dialog.getListAdapter().notifyItemChanged(previousIndex);
			dialog.getListAdapter().notifyItemChanged(dialog.getSelectedIndex());
			dialog.getOnAlbumSelected().invoke(dialog.getAlbums().get(position));
            }
            // Posted rather than called directly, so the dismissal runs after the current click
            // handling finishes.
            itemView.post(new DismissRunnable(dialog));
        }

        public AlbumItemClickListener(AlbumsDialog.AlbumHolder holder, AlbumsDialog dialog, View itemView) {
            this.holder = holder;
            this.dialog = dialog;
            this.itemView = itemView;
        }

	public final AlbumsDialog.AlbumHolder holder;
	public final AlbumsDialog dialog;
        public final View itemView;
    }
