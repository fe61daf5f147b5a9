/*
 * Dialog button handler that ends the given auto-renew contract. It claims the activity's
 * clickGuard and posts UnSignContractStartAction through runOnMainThreadIfNeeded. It then calls
 * relieveContract with the contract id, the user id and 1, with the response routed to a new
 * UnsignCallback through UnSignContractCallback. The guard is cleared again only in
 * UnsignCallback.onStop.
 */
package app.vip.banner;

import android.content.DialogInterface;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;
import com.renvozo.library.mtsubxml.ui.VipSubMangerActivity;
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil;

import app.data.model.GetValidContractData;

/**
 * Click listener that cancels the automatic renewal contract
 */
public final class UnsignClickListener implements DialogInterface.OnClickListener {

    public final VipSubMangerActivity activity;

    public final GetValidContractData.ListData contract;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VipSubMangerActivity that = this.activity;
        GetValidContractData.ListData contract = this.contract;
        // Skip when a request is already running
        if (that.clickGuard.getAndSet(true)) {
            return;
        }

        VipSubApiHelper helper = VipSubApiHelper.INSTANCE;
        // The contract must be non-null, because getContractId is called on it without a check.
        long contractId = contract.getContractId();
        UnsignCallback callback = new UnsignCallback(that);
        // The start action and the request callback wrap the same UnsignCallback, so every stage
        // of one request reports to one object.
        helper.runOnMainThreadIfNeeded(true, new VipSubApiHelper.UnSignContractStartAction(callback));
        // The id is sent as its decimal string form, e.g. 1234 becomes "1234".
        MTSub.INSTANCE.relieveContract(String.valueOf(contractId), AccountsBaseUtil.getUserIdString(), 1,
                new VipSubApiHelper.UnSignContractCallback(callback));
    }

    public UnsignClickListener(VipSubMangerActivity activity, GetValidContractData.ListData contract) {
        this.activity = activity;
        this.contract = contract;
    }

}
