/*
 * Maps carrier codes to statistics labels with a fixed prefix; for example, CMCC gives the prefix
 * plus "cmcc". Both overloads return "unknown" for null.
 */
package com.renvozo.library.account.open;

public enum MobileOperator {
    CTCC("ctcc"), CUCC("cucc"), CMCC("cmcc");

    private final String operatorName;

    MobileOperator(String operatorName) {
        this.operatorName = operatorName;
    }

    public static String getStaticsOperatorName(MobileOperator mobileOperator) {
        if (mobileOperator == null) {
            return "unknown";
        }
        return "getui_" + mobileOperator.operatorName;
    }

    /**
     * The string is not checked against the constants, so "xyz" gives the prefix plus "xyz".
     */
    public static String getStaticsOperatorName(String mobileOperator) {
        if (mobileOperator == null) {
            return "unknown";
        }
        return "getui_" + mobileOperator;
    }

    public String getOperatorName() {
        return operatorName;
    }
}
