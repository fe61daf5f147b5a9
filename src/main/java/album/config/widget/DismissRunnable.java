package album.config.widget;

import com.renvozo.daactor.ui.album.config.widget.AlbumsDialog;

import kotlin.jvm.internal.Intrinsics;

	/**
	 * Posted to close the dialog after the current click has finished.
	 */
	public final class DismissRunnable implements Runnable {
		@Override
		public final void run() {
			AlbumsDialog this$0 = dialog;
			Intrinsics.checkNotNullParameter(this$0, "this$0");
			this$0.dismiss();
		}

        public DismissRunnable(AlbumsDialog dialog) {
            this.dialog = dialog;
        }

        public final AlbumsDialog dialog;

    }
