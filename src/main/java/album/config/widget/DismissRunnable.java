/*
 * Runnable that dismisses the given AlbumsDialog when run. AlbumItemClickListener posts it to the
 * item view after a tap.
 */
package album.config.widget;

import com.renvozo.daactor.ui.album.config.widget.AlbumsDialog;

import kotlin.jvm.internal.Intrinsics;

	public final class DismissRunnable implements Runnable {
		@Override
		public final void run() {
			Intrinsics.checkNotNullParameter(dialog, "this$0");
			dialog.dismiss();
		}

        public DismissRunnable(AlbumsDialog dialog) {
            this.dialog = dialog;
        }

        public final AlbumsDialog dialog;

    }
