/*
 * Launches the VIP subscription flow from the first config in a static set that callers fill
 * before starting this screen. The config's existing window callback is wrapped in a
 * ForwardingVipCallback that holds this screen weakly. A VipSubDialogFragment is then built for
 * that config and fetchOrderStatus is called. onDestroy empties the static set, so every launch
 * needs fresh configs.
 */
package com.renvozo.library.mtsubxml.ui;

import android.os.Bundle;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;

import app.ui.dialog2.BaseDialogFragment;
import app.vip.banner.ForwardingVipCallback;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class VipSubContainerActivity extends BaseDialogFragment {
    /**
     * Insertion order of this LinkedHashSet decides which config counts as first; it is null until
     * a caller assigns it.
     */
    public static LinkedHashSet<MTSubWindowConfig> windowConfigs;

    /**
     * 用首个窗口配置拉起VIP订阅弹窗
     */
    @Override
    public void onCreate(Bundle bundle) {
        MTSubWindowConfig mTSubWindowConfig;
        super.onCreate(bundle);
        try {
            LinkedHashSet<MTSubWindowConfig> linkedHashSet = windowConfigs;
            // Without configs there is nothing to show, so the screen closes at once.
            if (linkedHashSet == null) {
                finish();
                return;
            }
            if (linkedHashSet != null) {
                // The original callback is passed into the wrapper, and the weak reference does
                // not by itself keep this screen alive.
                CollectionsKt.first(linkedHashSet).setVipWindowCallback(
                        new ForwardingVipCallback(new WeakReference(this),
                                CollectionsKt.first(linkedHashSet).getVipWindowCallback()));
            }
            LinkedHashSet<MTSubWindowConfig> linkedHashSet2 = windowConfigs;
            if (linkedHashSet2 != null) {
                mTSubWindowConfig = CollectionsKt.first(linkedHashSet2);
            } else {
                mTSubWindowConfig = null;
            }
            Intrinsics.checkNotNull(mTSubWindowConfig);
            new VipSubDialogFragment(this, mTSubWindowConfig, null).fetchOrderStatus();
        } catch (Throwable unused) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the set makes a later launch without new configs finish immediately.
        windowConfigs = null;
    }
}
