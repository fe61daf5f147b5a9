/*
 * Holds the analytics description of one account access screen and turns it into event parameters.
 * The scene label and screen name are fixed at construction, while the other public fields are set
 * by callers afterwards and stay null until then. appendParams adds only the fields that are set,
 * appending them to a list that AccountStatistics.logAccessClick and logAccessPage have already
 * filled with common parameters. Fields therefore need to be set before the log call, in any
 * order.
 */
package account.analytics.access;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import analytics.core.sdk.event.model.Event.AnalyticsParam;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class AccountAccessPage {

    /**
     * Label derived from the SceneType ordinal in the constructor; it is always one of half, full
     * or activity_pop_up, because any other ordinal throws there.
     */
    public final String sceneType;
    public final ScreenName screenName;

    /**
     * Optional values: a null value, or an empty one for the String fields, leaves the matching
     * key out of appendParams.
     */
    public Boolean isAgree;
    public ScreenName currentAlert;
    public String carrierName;

    public Boolean firstPage;
    public Boolean isLoginProcess;
    public String scenesEnter;
    public String elementName;
    /** Client id of the app that asks for the login, on the QR authorisation pages. */
    public String clientId;

    /**
     * Maps the enum by ordinal: 0 gives half, 1 full and 2 activity_pop_up. Any other ordinal
     * throws NoWhenBranchMatchedException, so a new SceneType constant needs a case here.
     */
    public AccountAccessPage(SceneType sceneType, ScreenName screenName) {
        this.screenName = screenName;
        String type;
        switch (sceneType.ordinal()) {
            case 0:
                type = "half";
                break;
            case 1:
                type = "full";
                break;
            case 2:
                type = "activity_pop_up";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.sceneType = type;
    }

    /**
     * True only when firstPage is Boolean.TRUE; null counts as false, and areEqual compares
     * without unboxing, so a null field cannot throw here.
     */
    public boolean isFirstPage(){
        return Intrinsics.areEqual(firstPage, Boolean.TRUE);
    }

    /**
     * Returns this so the setter can be chained inside one expression.
     */
    public AccountAccessPage setElementName(String elementName) {
        this.elementName = elementName;
        return this;
    }

    /**
     * Appends to and returns the same list that was passed in, not a copy. Booleans become 1 or 0,
     * so isAgree = false adds is_agree=0, while a null Boolean adds nothing.
     */
    public ArrayList<AnalyticsParam> appendParams(ArrayList<AnalyticsParam> commonParams) {
        if (sceneType.length() > 0) {
            commonParams.add(new AnalyticsParam("screen_type", sceneType));
        }

        if (screenName != null) {
            commonParams.add(new AnalyticsParam("screen_name", screenName.getScreenName()));
        }

        if (isAgree != null) {
            commonParams.add(new AnalyticsParam("is_agree", isAgree.booleanValue() ? "1" : "0"));
        }

        if (currentAlert != null) {
            commonParams.add(new AnalyticsParam("current_alert", currentAlert.getScreenName()));
        }

        if (!(carrierName == null || carrierName.length() == 0)) {
            commonParams.add(new AnalyticsParam("carrier_name", carrierName));
        }

        if (firstPage != null) {
            commonParams.add(new AnalyticsParam("first_page", firstPage.booleanValue() ? "1" : "0"));
        }

        if (isLoginProcess != null) {
            commonParams.add(new AnalyticsParam("is_login_process", isLoginProcess.booleanValue() ? "1" : "0"));
        }

        if (!(scenesEnter == null || scenesEnter.length() == 0)) {
            commonParams.add(new AnalyticsParam("scenes_enter", scenesEnter));
        }

        if (!(elementName == null || elementName .length() == 0)) {
            commonParams.add(new AnalyticsParam("element_name", elementName));
        }

        if (!(clientId == null || clientId.length() == 0)) {
            commonParams.add(new AnalyticsParam("client_id", clientId));
        }

        return commonParams;
    }

    /**
     * Equality and hashCode use only sceneType and screenName, so two pages that differ only in
     * the mutable fields compare equal; screenName is compared by reference.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AccountAccessPage)) return false;

        AccountAccessPage page = (AccountAccessPage) other;
        if (!Intrinsics.areEqual(sceneType, page.sceneType)) return false;
        if (screenName != page.screenName) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = sceneType.hashCode();
        result = 31 * result + (screenName == null ? 0 : screenName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AccountAccessPage(sceneType=" + sceneType + ", screenName=" + screenName + ')';
    }
}
