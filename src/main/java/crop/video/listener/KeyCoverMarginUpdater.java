/*
 * Places the key-frame indicator in the cover view using the decor view's current height. It first
 * decides whether a navigation bar takes up space, by reading a brand-dependent global setting and
 * then checking whether the system bar background view is shown. If a bar is present, it subtracts
 * the bar's height. The top margin is 0.66 of the remaining height plus the 56dp dimension, so the
 * runnable needs to run after layout, when getHeight is no longer 0.
 */
package crop.video.listener;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.daactor.ui.crop.view.CropVideoActivity;
import com.renvozo.daactor.ui.crop.view.KeyFrameCoverView;
import com.renvozo.dreamavatar.R;

import app.common.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 更新关键帧的位置信息
 *
 */
public final class KeyCoverMarginUpdater implements Runnable{

    public final View decorView;
    public final CropVideoActivity activity;

    public KeyCoverMarginUpdater(View decorView, CropVideoActivity activity) {
        this.decorView = decorView;
        this.activity = activity;
    }

    @Override
    public final void run() {
        View decorView = this.decorView;
        CropVideoActivity activity = this.activity;
        CropVideoActivity.Companion companion = CropVideoActivity.Companion;
        Intrinsics.checkNotNullParameter(decorView, "$decorView");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        int height = decorView.getHeight();
        ContentResolver contentResolver = activity.getContentResolver();
        String brand = Build.BRAND;
        // Vendor-specific global setting that tells whether gesture navigation replaces the navigation bar
        String settingKey = "navigationbar_is_min";
        // Brands that match none of the checks below keep the default key; an empty brand skips
        // the comparison.
        if (!TextUtils.isEmpty(brand)) {
            if (brand.equalsIgnoreCase("HUAWEI")) {
                settingKey = "navigationbar_is_min";
            } else if (brand.equalsIgnoreCase("XIAOMI")) {
                settingKey = "force_fsg_nav_bar";
            } else if (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO")) {
                settingKey = "navigation_gesture_on";
            }
        }
        // A missing setting reads as 0, which counts as the bar being present.
        boolean navBarHidden = Settings.Global.getInt(contentResolver, settingKey, 0) != 0;
        // For example, a 2000px decor with a 120px bar gives 0.66 × 1880 = 1240.8; the 56dp value
        // is added and the sum is truncated to int for the margin.
        int navBarHeight = 0;
        if (!navBarHidden) {
            View navBarBackground = activity.findViewById(android.R.id.navigationBarBackground);
            // A missing view, GONE and INVISIBLE all count as no visible bar, leaving the height
            // at 0.
            boolean navBarVisible = navBarBackground != null && navBarBackground.getVisibility() != View.GONE && navBarBackground.getVisibility() != View.INVISIBLE;
            if (navBarVisible) {
                int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                // The identifier is 0 when the platform dimen is absent, which keeps the height at
                // 0.
                navBarHeight = identifier > 0 ? activity.getResources().getDimensionPixelSize(identifier) : 0;
            }
        }
        ((KeyFrameCoverView) activity.getCachedView(R.id.mKeyCoverView)).setKeyIndicatorMarginTopSize((int) ((0.66 * (height - navBarHeight)) + CommonUtilKt.getDimenRes(R.dimen.da_dp_56)));
    }
}
