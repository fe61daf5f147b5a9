/*
 * Sizes the header and footer cells of the crop list from their item type. Type 0 gets firstWidth
 * and crop tag "1", type 1 gets secondWidth and crop tag "99", and any other type gets width 0
 * with its tags untouched. The float width is also stored as the view's plain tag, separate from
 * the keyed crop tag that thumbnail cells also carry.
 */
package crop.frame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.daactor.entity.CropHFData;
import com.renvozo.dreamavatar.R;

import app.multitype.ItemViewBinder;
import kotlin.math.MathKt;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 实现头部footer的宽度
 *
 */
public final class HeaderFooterAdapter extends ItemViewBinder<CropHFData, HeaderFooterAdapter.HeaderViewHolder> {
    /**
     * Widths in pixels as floats; bind rounds them with roundToInt, so 12.5 becomes 13.
     */
    public float firstWidth;
    public float secondWidth;

    public HeaderFooterAdapter(Context context, float firstWidth, float secondWidth) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.firstWidth = firstWidth;
        this.secondWidth = secondWidth;
    }

    @Override
    public HeaderViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = layoutInflater.inflate(R.layout.da_holder_header_footer, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new HeaderViewHolder(inflate);
    }

    @Override
    public  void bind(HeaderViewHolder headerViewHolder, CropHFData cropHFData) {
        HeaderViewHolder holder = headerViewHolder;
        CropHFData item = cropHFData;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only RecyclerView.LayoutParams are resized; with any other params the cell keeps its
        // inflated width and gets no tags.
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams recyclerLayoutParams = (RecyclerView.LayoutParams) layoutParams;
            int type = item.getType();
            // Starting at zero collapses the cell when the type is neither 0 nor 1.
            int width = 0;
            if (type != 0) {
                if (type == 1) {
                    holder.itemView.setTag(R.id.id_crop_tag, "99");
                    holder.itemView.setTag(Float.valueOf(this.secondWidth));
                    width = MathKt.roundToInt(this.secondWidth);
                }
            } else {
                // Numeric strings here let CropResultObserver's parseInt succeed when the seek bar
                // arm lands on a header or footer cell.
                holder.itemView.setTag(R.id.id_crop_tag, "1");
                holder.itemView.setTag(Float.valueOf(this.firstWidth));
                width = MathKt.roundToInt(this.firstWidth);
            }
            recyclerLayoutParams.width = width;
            holder.itemView.setLayoutParams(recyclerLayoutParams);
        }

    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }
}
