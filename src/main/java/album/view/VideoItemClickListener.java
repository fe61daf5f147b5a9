/*
 * Handles a tap on a video item in AlbumFragment. It looks up the picture at the holder's current
 * adapter position, starts CropVideoActivity with that picture's uri, and then records a tracking
 * event.
 */
package album.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.common.CommonUtilKt;

import com.renvozo.daactor.ui.album.view.AlbumFragment;
import com.renvozo.daactor.ui.crop.view.CropVideoActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VideoItemClickListener implements View.OnClickListener {
        public VideoItemClickListener(AlbumFragment fragment, AlbumFragment.PictureViewHolder holder) {
            this.fragment = fragment;
            this.holder = holder;
        }

        @Override
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            // The position is read at click time rather than stored at bind time, so it reflects
            // the row's place after the list shifts.
            String pictureUri = fragment.getPictureAdapter().getPicture(
                    holder.getAdapterPosition()).getUri();
            CropVideoActivity.Companion companion = CropVideoActivity.Companion;
            FragmentActivity activity = fragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            // The empty string and -1 are passed as fixed extra arguments to start.
            companion.start(activity, pictureUri, "", -1);
            CommonUtilKt.trackEvent("wonder_selectpage_viedo_click");

        }

        public final AlbumFragment fragment;
        public final AlbumFragment.PictureViewHolder holder;

    }
