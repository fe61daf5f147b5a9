package lib.core.sdk.account.internal.action;

import account.internal.PopupPayload;

/**
 * Popup payload of the appeal prompt: the email that the appeal page is opened with.
 */
public class AppealEmailPayload implements PopupPayload {

    public final String email;

    /**
     * Stored as given; null or empty is not checked here.
     */
    public AppealEmailPayload(String email) {
        this.email = email;
    }
}
