package album.config.widget;

import android.view.View;

import com.renvozo.daactor.ui.album.config.widget.AlbumsDialog;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumItemClickListener implements View.OnClickListener {

        /**
         * Clicking the already selected album only closes the dialog.
         */
        @Override
        public final void onClick(View it) {
		Intrinsics.checkNotNullParameter(holder, "this$0");
		Intrinsics.checkNotNullParameter(this$0, "this$1");
		Intrinsics.checkNotNullParameter($itemView, "$itemView");

            // Position is read when clicked, so it matches the holder's current place in the list.
            int position = holder.getAdapterPosition();
            int previousIndex = this$0.getSelectedIndex();
            if (position != previousIndex) {
			// Both the old and the new rows are refreshed so the selection mark moves.
			this$0.setSelectedIndex(position);
			this$0.getListAdapter().notifyItemChanged(previousIndex);
			this$0.getListAdapter().notifyItemChanged(this$0.getSelectedIndex());
			// The callback fires only when the selection actually changes.
			this$0.getOnAlbumSelected().invoke(this$0.getAlbums().get(position));
            }
            // Dismissal is posted rather than run directly, so it happens after this click handler
            // returns.
            $itemView.post(new DismissRunnable(this$0));
        }

        public AlbumItemClickListener(AlbumsDialog.AlbumHolder holder, AlbumsDialog assetRetal, View view) {
            this.holder = holder;
            this.this$0 = assetRetal;
            this.$itemView = view;
        }

	public final AlbumsDialog.AlbumHolder holder;
	public final AlbumsDialog this$0;
        public final View $itemView;
    }
