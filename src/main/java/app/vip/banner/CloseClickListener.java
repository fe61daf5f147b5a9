/*
 * Click listener that finishes the given web activity, which closes that screen when the bound
 * view is tapped.
 */
package app.vip.banner;

import android.view.View;

import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity;

public final class CloseClickListener implements View.OnClickListener {
   public final SubSimpleWebActivity activity;

   public CloseClickListener(SubSimpleWebActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
