package com.renvozo.library.mtsubxml.ui;

import android.os.Bundle;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;

import app.ui.dialog2.BaseDialogFragment;
import app.vip.banner.ForwardingVipCallback;

import m.m.i;
import kotlin.jvm.internal.Intrinsics;

public final class VipSubContainerActivity extends BaseDialogFragment {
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
            if (linkedHashSet == null) {
                finish();
                return;
            }
            if (linkedHashSet != null) {
                ((MTSubWindowConfig) i.l(linkedHashSet)).setVipWindowCallback(
                        new ForwardingVipCallback(new WeakReference(this),
                                ((MTSubWindowConfig) i.l(linkedHashSet)).getVipWindowCallback()));
            }
            LinkedHashSet<MTSubWindowConfig> linkedHashSet2 = windowConfigs;
            if (linkedHashSet2 != null) {
                mTSubWindowConfig = (MTSubWindowConfig) i.l(linkedHashSet2);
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
        windowConfigs = null;
    }
}
