/*
 * Handles the buy and cancel buttons of a RetainPopupStyleDialog, with the kind given at
 * construction choosing the path. Both paths build an analytics parameter map, take product id,
 * kind and name from the dialog's productInfo and material and function ids from its params, log a
 * vip_retain_halfwindow_click event through Analytics.logClickEvent, then dismiss the dialog. Kind
 * 0 first notifies the dialog's clickListener with BUTTON_POSITIVE, so that callback runs before
 * the event is logged and before dismissal.
 */
package unnamed;

import android.view.View;

import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog;

import java.util.HashMap;

import app.log.Analytics;

public final class RetainPopupClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RetainPopupClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                final RetainPopupStyleDialog dialog1 = (RetainPopupStyleDialog) target;
                dialog1.clickListener.onClick(dialog1, -1);
                // Report the click on the retain half window
                final HashMap<String, String> params = new HashMap<>(dialog1.params.getCustomParams().size());
                params.put("click_btn", "buy");
                // putAll runs after put, so a custom param named click_btn would replace the
                // button value.
                params.putAll(dialog1.params.getCustomParams());
                final Analytics analytics = Analytics.INSTANCE;
                final int productId = dialog1.productInfo.getProductId();
                final int productKind = dialog1.productInfo.getProductKind();
                final String productName = dialog1.productInfo.getProductName();
                // Renew type is passed as 0 on both paths rather than read from the product.
                final int renewType = 0;
                final String materialId = dialog1.params.getMaterialId();
                final int functionId = dialog1.params.getFunctionId();
                Analytics.logClickEvent(analytics, "vip_retain_halfwindow_click", 0, materialId, null, 0, functionId, productId, productKind, renewType, productName, null, params, 1306);
                // Dismissal comes last, after the dialog's fields have been read for logging.
                dialog1.dismiss();
                break;
            case 1:
                final RetainPopupStyleDialog dialog2 = (RetainPopupStyleDialog) target;
                // Report the click on the retain half window
                final HashMap<String, String> params2 = new HashMap<>(dialog2.params.getCustomParams().size());
                // The cancel path never calls clickListener, so only the event and the dismissal
                // happen.
                params2.put("click_btn", "cancle");
                params2.putAll(dialog2.params.getCustomParams());
                final Analytics analytics2 = Analytics.INSTANCE;
                final int productId2 = dialog2.productInfo.getProductId();
                final int productKind2 = dialog2.productInfo.getProductKind();
                final String productName2 = dialog2.productInfo.getProductName();
                final int renewType2 = 0;
                final String materialId2 = dialog2.params.getMaterialId();
                final int functionId2 = dialog2.params.getFunctionId();
                Analytics.logClickEvent(analytics2, "vip_retain_halfwindow_click", 0, materialId2, null, 0, functionId2, productId2, productKind2, renewType2, productName2, null, params2, 1306);
                dialog2.dismiss();
                break;
            default:
                // Any kind besides 0 or 1 throws NullPointerException.
                throw null;
        }
    }
}
