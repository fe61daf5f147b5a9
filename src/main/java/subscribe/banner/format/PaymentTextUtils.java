/*
 * Static helpers read display values from a product item. They give the payable amount formatted
 * in yuan, and text, flags and ids from nested checkbox, button-explain, price and promotion
 * objects. Every public helper runs a Kotlin null check on the item first. The checkbox, currency
 * and button-explain helpers return "" when the nested object or field is missing. The amount path
 * runs getPaymentAmountYuan, then formatPaymentAmount, then getPaymentAmountCent; it trims
 * trailing zero decimals and divides by 100 through BigDecimal before the locale money formatter.
 */
package subscribe.banner.format;

import java.math.BigDecimal;
import java.util.List;

import app.data.model.ProductListData;
import app.sdk.subscribe.core.util.system.SystemUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PaymentTextUtils {

    /**
     * Only bit 2 of the mask is read, so maxScale has no default and is always taken as passed.
     * Example: mask 2 with autoTrim false still trims.
     */
    @SuppressWarnings("SameParameterValue")
    public static String getPaymentAmountYuan(
            ProductListData.ProductItem productItem,
            int maxScale,
            boolean autoTrim,
            int defaultMask
            ) {
        // bit 2 of the mask means autoTrim was not given and defaults to true
        if ((defaultMask & 2) != 0) {
            autoTrim = true;
        }

        Intrinsics.checkNotNullParameter(productItem, "$this$getPaymentAmountYuan");
        return formatPaymentAmount(productItem, maxScale, autoTrim);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static String formatPaymentAmount(
            ProductListData.ProductItem productItem, int maxScale, boolean autoTrim) {
        // Any scale outside 0..2 is replaced by 2, so both -1 and 5 give two decimals.
        if (maxScale < 0 || maxScale > 2) {
            maxScale = 2;
        }

        long amountCent = getPaymentAmountCent(productItem);
        String fmtCent = String.valueOf(amountCent);

        // each trailing zero of the cent amount drops one decimal place
        if (autoTrim && maxScale > 0) {
            int index = StringsKt.getLastIndex(fmtCent);
            for (; index >= 0 && maxScale > 0; maxScale--, index--) {
                Character decimalCh = StringsKt.getOrNull(fmtCent, index);
                if (decimalCh == null || decimalCh.charValue() != '0') {
                    break;
                }
            }
        }

        // Rounding mode 0 is BigDecimal.ROUND_UP, away from zero. Trimming only drops zero digits,
        // so it never rounds, but a caller's smaller maxScale does: 1995 cents with maxScale 1
        // becomes 20.0.
        BigDecimal bigDecimal = new BigDecimal(amountCent);
        BigDecimal divisor = new BigDecimal(100.0D);
        return SystemUtils.getLocalMoney(bigDecimal.divide(divisor, maxScale, 0));
    }

    /**
     * The promotion price wins whenever the promotion object exists, even if its price is 0. With
     * neither price the amount is 0 cents.
     */
    private static long getPaymentAmountCent(ProductListData.ProductItem productItem) {
        long yuanCent = 0L;

        ProductListData.PromoteProductPrice productPrice = productItem.getPromoteProductPrice();
        if (productPrice != null) {
            yuanCent = productPrice.getPrice();
        } else if (productItem.getProductPrice() != null) {
            yuanCent = productItem.getProductPrice().getPrice();
        }

        return yuanCent;
    }

    /**
     * Returns the checkbox explain text, or "" when either the checkbox or its text is missing.
     */
    public static String getCheckBoxExplain(
            ProductListData.ProductItem productItem) {
        String explain = null;
        Intrinsics.checkNotNullParameter(productItem, "$this$checkBoxExplain");
        ProductListData.CheckBoxInfo checkBoxInfo = productItem.getCheckBox();
        if (checkBoxInfo != null) {
            explain = checkBoxInfo.getExplain();
        }
        return explain != null ? explain : "";
    }

    /**
     * The symbol comes only from the regular product price, not from the promotion price that the
     * amount prefers. So a promoted item without a regular price formats its amount but gets ""
     * here.
     */
    public static String getCurrency(ProductListData.ProductItem productItem) {
        String symbol = null;
        Intrinsics.checkNotNullParameter(productItem, "$this$currency");
        ProductListData.ProductPrice productPrice = productItem.getProductPrice();
        if (productPrice != null) {
            symbol = productPrice.getMoneySymbol();
        }
        if (symbol == null) {
            symbol = "";
        }
        return symbol;
    }


    /**
     * Returns the button's extra explain text, or "" when the button explain or its text is
     * missing.
     */
    public static String getExtraExplain(ProductListData.ProductItem productItem) {
        String extra = null;
        Intrinsics.checkNotNullParameter(productItem, "$this$extraExplain");
        ProductListData.ButtonExplain buttonExplain = productItem.getButtonExplain();
        if (buttonExplain != null) {
            extra = buttonExplain.getExtraExplain();
        }

        if (extra != null) {
            return extra;
        } else {
            return "";
        }
    }

    /**
     * Returns the checkbox's link words, or "" when the checkbox or the words are missing.
     */
    public static String getLinkWords(ProductListData.ProductItem productItem) {
        String linkWords = null;
        Intrinsics.checkNotNullParameter(productItem, "$this$linkWords");
        ProductListData.CheckBoxInfo checkBoxInfo = productItem.getCheckBox();
        if (checkBoxInfo != null) {
            linkWords = checkBoxInfo.getLinkWords();
        }
        return linkWords != null ? linkWords : "";
    }

    /**
     * Returns the button's main explain text, or "" when the button explain or its text is
     * missing.
     */
    public static String getMainExplain(ProductListData.ProductItem productItem) {
        String main = null;
        Intrinsics.checkNotNullParameter(productItem, "$this$mainExplain");
        ProductListData.ButtonExplain buttonExplain = productItem.getButtonExplain();
        if (buttonExplain != null) {
            main = buttonExplain.getMainExplain();
        }
        return main != null ? main : "";
    }

    public static String getMatingDesc(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$matingDesc");
        return productItem.getMatingDesc();
    }

    public static String getProductDesc(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$productDesc");
        // Products of type 4 with style 1 show the mating description in place of the product
        // description; every other combination uses the product description.
        return productItem.getProductType() == 4 && productItem.getProductStyle() == 1 ?
                productItem.getMatingDesc() : productItem.getProductDesc();
    }

    public static String getProductId(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$productId");
        return productItem.getProductId();
    }

    public static int getProductType(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$productType");
        return productItem.getProductType();
    }

    /**
     * Only the first promotion is used; a null or empty list gives null.
     */
    public static ProductListData.PromotionData getPromotion(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$promotion");
        List<ProductListData.PromotionData> promotions = productItem.getPromotions();
        return promotions == null ? null : CollectionsKt.getOrNull(promotions, 0);
    }

    public static String getPromotionBanner(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$promotionBanner");
        return productItem.getPromotionBanner();
    }


    /**
     * The first promotion's outer channel takes precedence. The product's own channel is the
     * fallback, and the result is null when both are absent.
     */
    public static ProductListData.OuterShowChannel getShowChannel(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$showChannel");
        ProductListData.PromotionData promotionData = getPromotion(productItem);
        ProductListData.OuterShowChannel promotionChannel = promotionData == null ? null : promotionData.getOuterShowChannel();
        ProductListData.OuterShowChannel showChannel = promotionChannel;

        if (promotionChannel == null) {
            showChannel = productItem.getOuterShowChannel();
        }

        return showChannel;
    }

    public static int getSubPeriod(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$subPeriod");
        return productItem.getSubPeriod();
    }

    /**
     * A missing checkbox reads as not required.
     */
    public static boolean isMustCheck(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$isMustCheck");
        ProductListData.CheckBoxInfo checkBoxInfo = productItem.getCheckBox();
        return checkBoxInfo != null ? checkBoxInfo.getMustCheck() : false;
    }

    /**
     * A missing checkbox reads as no flag shown.
     */
    public static boolean isShowFlag(ProductListData.ProductItem productItem) {
        Intrinsics.checkNotNullParameter(productItem, "$this$isShowFlag");
        ProductListData.CheckBoxInfo checkBoxInfo = productItem.getCheckBox();
        return checkBoxInfo != null ? checkBoxInfo.getShowFlag() : false;
    }
}
