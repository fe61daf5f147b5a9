/*
 * Posts inner payment events with the fixed codes 259 and 258, passing 0 and null as the other
 * arguments, through AppUtils.postEvent.
 */
package pay.sdk.support;

import com.renvozo.pay.event.PayInnerEvent;

import pay.AppUtils;

public class PayEventSender {

    public static void sendEventCode259() {
        AppUtils.postEvent(new PayInnerEvent(259, 0, null));
    }

    public static void sendEventCode258() {
        AppUtils.postEvent(new PayInnerEvent(258, 0, null));
    }
}
