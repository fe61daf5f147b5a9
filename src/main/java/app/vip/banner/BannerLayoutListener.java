/*
 * Waits until the banner RecyclerView has laid out a visible child. It then unregisters itself,
 * clears the controller's stored layout listener and starts the adapter's automatic loop. Until
 * CommonUtils finds such a child, each global layout pass does nothing and the listener stays
 * registered.
 */
package app.vip.banner;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.account.util.CommonUtils;

import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter;

import java.util.List;

public final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final RecyclerView recyclerView;
   public final VipBannerController holder;
   public final List items;

   public BannerLayoutListener(RecyclerView recyclerView, VipBannerController holder, List items) {
      this.recyclerView = recyclerView;
      this.holder = holder;
      this.items = items;
   }

   @Override
   public void onGlobalLayout() {
      if (CommonUtils.findMaxVisibleChildHolder(this.recyclerView) != null) {
         // Removing the listener first stops later layout passes from starting the loop again.
         CommonUtils.removeGlobalLayoutListener(this.recyclerView, this);
         VipBannerController holder = this.holder;
         // Clearing the controller's reference keeps it from holding a listener that is already
         // detached.
         holder.setLayoutListener(null);
         VipSubBannerAdapter adapter = holder.getAdapter();
         // With no holder given, the adapter starts the loop on the most visible child.
         if (adapter != null) {
            adapter.startAutomaticLoopTask(null);
         }
      }

   }
}
