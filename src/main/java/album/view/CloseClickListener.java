/*
 * Close-button handler for AlbumFragment that finishes the hosting activity and sets its
 * transition animations.
 */
package album.view;

import android.app.Activity;
import android.view.View;

import com.renvozo.daactor.ui.album.view.AlbumFragment;
import com.renvozo.dreamavatar.R;

import kotlin.jvm.internal.Intrinsics;

public final class CloseClickListener implements View.OnClickListener {

		public CloseClickListener(AlbumFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onClick(View it) {
			Intrinsics.checkNotNullParameter(fragment, "this$0");
			Activity activity = fragment.getActivity();
			if (activity != null) {
				activity.finish();
			}

			// Called after finish so it overrides that exit transition. requireActivity throws if
			// the fragment is already detached.
			fragment.requireActivity().overridePendingTransition(R.anim.da_anim_none, R.anim.da_anim_bottom_out);
		}

        public final AlbumFragment fragment;
	}
