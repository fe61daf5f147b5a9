/*
 * RecyclerView decoration that sets vertical offsets by adapter position. The first item gets the
 * full top offset, middle items get the halved offset above and below, and the last item gets
 * extra space below.
 */
package app.vip.banner;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.account.util.CommonUtils;

/**
 * Custom decoration for RecyclerView, insert offset for the first and the last item in List
 */
public final class ItemTopSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int topOffset;
    public final int bottomOffset;

    public ItemTopSpacingDecoration(float defaultTopOffsetFloat, float defaultBottomOffsetFloat, boolean isUsingHalfBottomOffset) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 12.6 gives 13 and 12.4
        // gives 12; a 16 bottom value becomes 8.
        var topOffset = (int) (defaultTopOffsetFloat + 0.5F);
        // The bottom offset is half of the given value.
        var bottomOffset = (int) (defaultBottomOffsetFloat / 2F + 0.5F);
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        var parentAdapter = parent.getAdapter();
        // With no adapter the rect is left untouched and the item gets no offset.
        if (parentAdapter != null) {
            var l = parentAdapter.getItemCount() - 1;
            var i = parent.getChildAdapterPosition(view);
            // A one-item list takes this first-item branch, because position 0 is also the last
            // index. A child without an adapter position (-1) falls through to the middle-item
            // branch.
            if (i == 0) {
                outRect.top = this.topOffset;
            } else if (i == l) {
                outRect.top = this.bottomOffset;
                // Example: topOffset 24 gives the last item 24 px minus 8 dp below it. The return
                // skips the shared bottom assignment below.
                outRect.bottom = this.topOffset - CommonUtils.dpToPxInt(8);
                return;
            } else {
                outRect.top = this.bottomOffset;
            }
            outRect.bottom = this.bottomOffset;
        }
    }
}
