/*
 * Runnable wrapper that lets a call to refreshVipInfo(false) on the held dialog fragment be posted
 * or scheduled.
 */
package app.vip.banner;

import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment;

public final class DialogRefreshTask implements Runnable {

    public final VipSubDialogFragment fragment;

    @Override
    public final void run() {
        this.fragment.refreshVipInfo(false);
    }

    public DialogRefreshTask(VipSubDialogFragment fragment) {
        this.fragment = fragment;
    }
}
