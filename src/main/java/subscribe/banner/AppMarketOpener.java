/*
 * When a redeem confirmation is accepted, opens the app market's details page for one of two
 * payment apps. The app is chosen by the channel number given at construction.
 */
package subscribe.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.Logger2;
import app.vip.text.RedeemDialogs;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AppMarketOpener implements RedeemDialogs.RedeemConfirmCallback {
    public final FragmentActivity context;
    public final int channel;

    public AppMarketOpener(FragmentActivity context, int channel) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public void onConfirm() {
        Context context = this.context;
        int channel = this.channel;
        Intrinsics.checkNotNullParameter(context, "context");

        // Only channels 1 and 2 pick a market URI; any other channel leaves it null, so the view
        // intent goes out with no data.
        Uri channelUri = null;
        if (channel == 1) {
            channelUri = Uri.parse("market://details?id=com.eg.android.AlipayGphone");
        } else if (channel == 2) {
            channelUri = Uri.parse("market://details?id=com.tencent.mm");
        }

        // Starting the activity can throw, for example when no installed app handles the market
        // scheme. The exception is only logged with an empty tag, so the confirm then has no
        // visible effect.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, channelUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.debug("", e.getMessage());
        }
    }
}
