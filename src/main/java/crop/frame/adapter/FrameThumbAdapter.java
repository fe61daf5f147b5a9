/*
 * Binds frame-number strings to thumbnail cells in a multitype RecyclerView list and loads each
 * frame's JPEG from the app's temp directory with Glide. Thumbnails load only after setPrefix has
 * run; until then pathPrefix is empty, and bind tags the cell without touching its image. Once it
 * is set, the path is the temp dir, the prefix, a hyphen, the item padded to two characters, then
 * ".jpg". The view holder widens each thumbnail to the configured size plus one pixel.
 */
package crop.frame.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.widget.image.ImageLoaderView;
import com.renvozo.dreamavatar.R;

import app.multitype.ItemViewBinder;
import com.bumptech.glide.Glide;
import app.storage.StoragePaths;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 缩略帧数
 *
 */
public final class FrameThumbAdapter extends ItemViewBinder<String, FrameThumbAdapter.FrameThumbViewHolder> {
    public final Context context;
    public final float thumbSize;
    /**
     * Directory plus prefix, ending in a hyphen; while it is empty, bind loads nothing.
     */
    public String pathPrefix;
    /**
     * The bare prefix given to setPrefix, without the directory; CropResultObserver reads it for
     * its intent extras.
     */
    public String filePrefix;

    public FrameThumbAdapter(Context context, float thumbSize) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.thumbSize = thumbSize;
        this.pathPrefix = "";
        this.filePrefix = "";

    }


    @Override
    public void bind(FrameThumbViewHolder frameThumbViewHolder, String t) {
        FrameThumbViewHolder holder = frameThumbViewHolder;
        String item = t;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // The tag holds the unpadded item, which CropResultObserver later parses as an integer
        // index.
        holder.itemView.setTag(R.id.id_crop_tag, item);
        if (!TextUtils.isEmpty(this.pathPrefix)) {
            // Only one-character items are padded: "7" becomes "07", while "12" and "123" are used
            // as they are. With prefix "abc", item 7 loads the temp dir followed by "abc-07.jpg".
            if (item.length() == 1) {
                item = Intrinsics.stringPlus("0", item);
            }
            String filePath = this.pathPrefix + item + ".jpg";

            Glide.with(this.context).load(filePath).into(holder.thumbView);
        }

    }
    @Override
    public FrameThumbViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(R.layout.da_holder_video_i_frame, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new FrameThumbViewHolder(inflate, this.thumbSize);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setPrefix(String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        this.filePrefix = prefix;
        this.pathPrefix = StoragePaths.INSTANCE.getTempDir(true) + prefix + "-";
        // Bound cells keep their old image path until they are rebound, so the whole list is
        // refreshed to pick up the new prefix.
        getAdapter().notifyDataSetChanged();
    }

    public static final class FrameThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageLoaderView thumbView;

        public FrameThumbViewHolder(View itemView, float thumbSize) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.thumb);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.thumb)");
            ImageLoaderView thumbView = (ImageLoaderView) findViewById;
            this.thumbView = thumbView;
            ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                // The (int) cast truncates, so a size of 33.7 gives 33 + 1 = 34 and 34.0 gives 35.
                // The width changes only when the thumb sits in FrameLayout params.
                layoutParams.width = ((int) thumbSize) + 1;
                thumbView.setLayoutParams(layoutParams);
            }
        }
    }

}
