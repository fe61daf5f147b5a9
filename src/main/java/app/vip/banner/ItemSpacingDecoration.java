/*
 * Adds horizontal gaps around RecyclerView items. The first item gets the edge spacing on its left
 * and the last item gets it on its right. Each gap between items is split into two halves, so two
 * neighbours add up to the full spacing.
 */
package app.vip.banner;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.account.util.CommonUtils;

import org.jetbrains.annotations.NotNull;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
   public final boolean addEndPadding;
   public final int edgeSpacing;
   public final int halfSpacing;
   public final boolean includeEdge;

   public ItemSpacingDecoration(float edge, float spacing, boolean addEndPadding, boolean includeEdge) {
      this.addEndPadding = addEndPadding;
      this.includeEdge = includeEdge;
      // Adding 0.5 and truncating rounds half up for non-negative values. For example, an edge of
      // 11.6 gives 12.
      this.edgeSpacing = (int) (edge + 0.5F);
      // For example, a spacing of 15 gives 7.5 + 0.5 = 8 on each side of a shared gap.
      this.halfSpacing = (int) (spacing / 2.0F + 0.5F);
   }

   // bit 8 of mask means includeEdge takes its default (false)
   public ItemSpacingDecoration(float edge, float spacing, boolean addEndPadding, boolean includeEdge, int mask) {
      this(edge, spacing, addEndPadding, (mask & 8) != 0 ? false : includeEdge);
   }

   @Override
   public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
      RecyclerView.Adapter adapter = parent.getAdapter();
      if (adapter != null) {
         int count = adapter.getItemCount();
         RecyclerView.Adapter current = parent.getAdapter();
         // With exactly one item and includeEdge false, outRect is left as it is, so a lone item
         // gets no offsets.
         if (current != null && current.getItemCount() == 1 && !this.includeEdge) {
            return;
         }

         int position = parent.getChildAdapterPosition(view);
         int right;
         // Position 0 is checked first. So a single item with includeEdge true gets the edge on
         // its left and only half the spacing on its right.
         if (position == 0) {
            outRect.left = this.edgeSpacing;
            right = this.halfSpacing;
         } else if (position == count - 1) {
            outRect.left = this.halfSpacing;
            if (this.addEndPadding) {
               // End padding shrinks the trailing edge by 8dp in pixels. For example, a 24px edge
               // at density 2 gives 24 - 16 = 8px.
               right = this.edgeSpacing - CommonUtils.dpToPxInt(8);
            } else {
               right = this.edgeSpacing;
            }
         } else {
            // Middle items get half the spacing on both sides.
            right = this.halfSpacing;
            outRect.left = right;
         }

         outRect.right = right;
      }

   }
}
