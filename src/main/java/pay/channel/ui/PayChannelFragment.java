/*
 * Bottom-aligned, non-cancelable payment dialog that shows the order subject, price and symbol,
 * plus one selectable row for each supported channel in channelInfo.getPayment(). onCreate reads
 * the arguments and registers with EventBus, then onCreateView builds the rows, wires up the click
 * listeners and posts PayStateEvent(10). Tapping pay posts a PayChannelEvent, records analytics
 * and starts PayLauncher with selectedPlatform and payMode. The paying flag stops repeated taps
 * until a PayResultEvent clears it; a PayInnerEvent of type 259 or the close button closes the
 * dialog and resets the single-dialog flag in BasePayDialog.
 */
package pay.channel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayChannelEvent;
import com.renvozo.pay.event.PayInnerEvent;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.PayItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import pay.AppUtils;
import app.pay2.PayLauncher;
import pay.analytics.PayAnalytics;
import pay.sdk.support.Logger2;
import pay.sdk.support.PayEventSender;
import common.text.StringBuilderUtils;
import org.greenrobot.eventbus.Subscribe;

public class PayChannelFragment extends BasePayDialog implements View.OnClickListener {
    public static final String TAG = PayChannelFragment.class.getSimpleName();

    /**
     * These three fields, along with payMode, come from the arguments in onCreate and stay null or
     * false if no arguments were set.
     */
    public PayChannelInfo channelInfo;
    public String orderInfo;
    public boolean fromUri;

    public IAPConstans.PayMode payMode;
    /**
     * Defaults to ALI, and is replaced by the default-checked row in onCreateView and by each row
     * tap.
     */
    public IAPConstans.PayPlatform selectedPlatform = IAPConstans.PayPlatform.ALI;
    /**
     * Set on a pay tap and cleared 500 ms after a PayResultEvent arrives, so a second tap made in
     * between is ignored.
     */
    public volatile boolean paying;

    public TextView subjectView;
    public TextView amountView;
    public TextView symbolView;
    public LinearLayout channelPanel;
    public TextView payButton;

    public List<PayItemInfo> payItems = new ArrayList<>();
    /**
     * Maps each row's checkbox to its item, so ChannelItemClickListener can uncheck all the other
     * rows.
     */
    public Map<ImageView, PayItemInfo> checkboxToItem = new HashMap<>(8);
    /**
     * Holds the last row that was inflated, and is used only as the view that schedules the
     * delayed reset of paying.
     */
    public LinearLayout itemLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so events arrive only while the fragment exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this); // Register EventBus listener, listen to PayResultEvent
        // DialogFragment applies the style when it creates the dialog, so it is set here in
        // onCreate, before onCreateDialog runs.
        setStyle(STYLE_NO_TITLE, R.style.mtpay_PayChannelDialogTheme); // Set dialog style, hide title bar
        setCancelable(false); // Do not cancel the pop-up window when the white area is clicked

        // Read the passed arguments
        Bundle params = getArguments();
        if (params != null) {
            orderInfo = params.getString("order_info");
            channelInfo = (PayChannelInfo) params.getSerializable("channel_info");
            fromUri = params.getBoolean("uri");
            payMode = (IAPConstans.PayMode) params.getSerializable("pay_mode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pay_channel, container, false);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); // Make the background full transparent

        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // Keep dialog show at the bottom
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // Width fills the entire screen
        window.setAttributes(lp);

        subjectView = contentView.findViewById(R.id.tvOrderSubject); // Subject view
        amountView = contentView.findViewById(R.id.tvOrderAmount); // Amount view
        symbolView = contentView.findViewById(R.id.tvOrderSymbol); // Symbol view
        channelPanel = contentView.findViewById(R.id.llChannelPanel); // Channel container on the layout
        payButton = contentView.findViewById(R.id.btn_pay); // Pay button on the layout
        payButton.setOnClickListener(this);


        // channelInfo may be null: both the header texts and the payment list below check it.
        if (channelInfo != null) {
            subjectView.setText(channelInfo.getSubject());
            amountView.setText(channelInfo.getPrice());
            symbolView.setText(channelInfo.getSymbol());
            // With no currency symbol, the amount is enlarged to 24 sp.
            if (channelInfo.getSymbol().isEmpty()) {
                amountView.setTextSize(24);
            }

        }
        contentView.findViewById(R.id.ivDlgClose).setOnClickListener(this);


        if (channelInfo != null && channelInfo.getPayment() != null && !channelInfo.getPayment().isEmpty()) {
            List<String> payChannels = channelInfo.getPayment();
            // Only "alipay" and "weixin" produce items, and other names are skipped. isLast
            // compares against the index in payChannels, so for ["alipay", "unionpay"] no item is
            // last and every divider stays visible.
            for (int i = 0; i < payChannels.size(); i++) {
                String channel = payChannels.get(i);
                switch (channel) {
                    case "alipay":
                        PayItemInfo aliInfo = new PayItemInfo();
                        aliInfo.setTitle(R.string.mtpay_alipay);
                        aliInfo.setResId(R.drawable.ic_alipay_logo);
                        aliInfo.setPlat(IAPConstans.PayPlatform.ALI);
                        aliInfo.setMarketingTip(channelInfo.getAlipay_marketing_tip());
                        aliInfo.setLast(i == payChannels.size() - 1);
                        // A row starts checked when its name equals default_pay_channel; if no row
                        // matches, none is checked and selectedPlatform stays ALI.
                        aliInfo.setChecked(channel.equals(channelInfo.getDefault_pay_channel()));
                        payItems.add(aliInfo);
                        break;
                    case "weixin":
                        PayItemInfo wechatInfo = new PayItemInfo();
                        wechatInfo.setTitle(R.string.mtpay_wxpay);
                        wechatInfo.setResId(R.drawable.ic_wxpay_logo);
                        wechatInfo.setPlat(IAPConstans.PayPlatform.WECHAT);
                        wechatInfo.setMarketingTip(channelInfo.getWeixin_marketing_tip());
                        wechatInfo.setLast(i == payChannels.size() - 1);
                        wechatInfo.setChecked(channel.equals(channelInfo.getDefault_pay_channel()));
                        payItems.add(wechatInfo);
                        break;
                }
            }

            List<String> channels = channelInfo.getPayment();
            channelPanel.removeAllViews();

            // Iterates over payItems, so channels that produced no item get no row.
            for (int i = 0; channels != null && i < payItems.size(); i++) {
                PayItemInfo item = payItems.get(i);
                //infLate PayChannelItem
                itemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_channel, null, false);
                ImageView logoView = itemLayout.findViewById(R.id.ivChannelLogo);
                TextView nameView = itemLayout.findViewById(R.id.tvChannelName);
                TextView hintView = itemLayout.findViewById(R.id.pay_hint_tv);
                ImageView checkbox = itemLayout.findViewById(R.id.pay_checkbox);
                int h = 0;
                Context context = getActivity();
                if(null!=context) {
                    // Converts 55 dp to pixels with rounding, so at density 3.0 the height is
                    // (int)165.5, which is 165. With no activity the height stays 0.
                    h = (int) (55* context.getApplicationContext().getResources().getDisplayMetrics().density+0.5f);
                }
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

                logoView.setImageResource(item.getResId());
                nameView.setText(item.getTitle());
                String marketingTip = item.getMarketingTip();
                if (!TextUtils.isEmpty(marketingTip)) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(marketingTip);
                } else {
                    hintView.setVisibility(View.GONE);
                }
                itemLayout.findViewById(R.id.vItemDivide).setVisibility(item.isLast() ? View.GONE : View.VISIBLE);
                updateCheckbox(checkbox, item.isChecked());
                // When more than one item is checked, the last one wins; an unchecked item leaves
                // the earlier value in place.
                selectedPlatform = item.isChecked() ? item.getPlat() : selectedPlatform;
                checkboxToItem.put(checkbox, item);
                itemLayout.setOnClickListener(new ChannelItemClickListener(this, item, checkbox));
                channelPanel.addView(itemLayout);
            }
        }

        AppUtils.postEvent(new PayStateEvent(10));
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, which stops events from reaching a destroyed
        // fragment.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this); // Cancel the registration
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the dialog and make it non-cancelable
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With back presses and outside touches both blocked, the dialog closes only through the
        // close button or a type 259 event.
        dialog.setCancelable(false); // Click the empty area or return does not let the fragment exit
        dialog.setCanceledOnTouchOutside(false); // You cannot cancel the Fragment display when you click the outside of the pop-up window

        return dialog;
    }

    // Update the drawable of the checkbox
    public final void updateCheckbox(ImageView checkbox, boolean isCheck) {
        checkbox.setVisibility(View.VISIBLE);
        if (isCheck) {
            // Needs an attached fragment, because getContext() is used to load the drawable.
            checkbox.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_checkbox_selected));
        } else {
            checkbox.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_checkbox_normal));
        }

    }

    // Respond to the Dialog exit event
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base class has cleared the single-dialog flag, and sends the extra event
        // only when the dialog was opened from a URI.
        if (fromUri) {
            PayEventSender.sendEventCode258();
        }
    }

    // Dismiss the dialog when a PayInnerEvent of type 259 arrives
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayInnerEvent event) {
        // Other PayInnerEvent types are ignored.
        if (event.getType() == 259) {
            dismissAndReset();
        }
    }

    // Respond after receiving the PayResultEvent type information
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {
        if (event == null) {
            return;
        }
        // If no channel row was built, itemLayout is null and paying is not cleared here.
        if (itemLayout != null) {
            itemLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    paying = false;
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The close button resets the flag, reports result code 22 with a message ending in
        // payMode's text, and tracks mtpay_tap_close.
        if (id == R.id.ivDlgClose) {
            // Exit the payment dialog box
            dismissAndReset();

            AppUtils.postEvent(new PayResultEvent(22,
                    StringBuilderUtils.newBuilderWithString("PayChannelFragment_cancel_")
                            .append(payMode)
                            .toString()));
            PayAnalytics.trackEvent("mtpay_tap_close", new HashMap<String, String>(8));
        } else if (id == R.id.btn_pay) {
            // Ignores repeated pay taps until onEvent(PayResultEvent) clears the flag.
            if (paying) {
                return;
            }
            paying = true;

            PayLauncher launcher;
            PayLauncher.PayConfig config;

            // Start the third party payment
            if (Logger2.enabled) {
                Logger2.debug("---------------step2 选择渠道支付---------------");
            }
            AppUtils.postEvent(new PayChannelEvent(selectedPlatform, payMode));
            // Set before trackEvent, so the event's common payPlatform parameter already holds the
            // chosen channel.
            PayAnalytics.setPayPlatform(selectedPlatform);
            PayAnalytics.trackEvent("mtpay_select_channel", new HashMap<String, String>(8));

            // The order info string from the arguments becomes the launcher's orderId.
            config = new PayLauncher.PayConfig(getActivity());
            config.orderId = orderInfo;
            launcher = new PayLauncher(config, null);
            launcher.startPay(selectedPlatform, payMode);
        }
    }
}
