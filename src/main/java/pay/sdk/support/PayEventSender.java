package pay.sdk.support;

import com.renvozo.pay.event.PayInnerEvent;

import pay.AppUtils;

/**
 * Posts the two fixed inner pay events; both carry a second value of 0 and no payload.
 */
public class PayEventSender {

    public static void sendEventCode259() {
        PayInnerEvent eventBean = new PayInnerEvent(259, 0, null);
        AppUtils.postEvent(eventBean);
    }

    /**
     * Same as the 259 sender but with code 258.
     */
    public static void sendEventCode258() {
        PayInnerEvent eventBean = new PayInnerEvent(258, 0, null);
        AppUtils.postEvent(eventBean);
    }
}
