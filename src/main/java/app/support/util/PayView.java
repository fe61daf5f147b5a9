/*
 * Callbacks a payment screen implements: back, retry, a waiting indicator, and showing a progress
 * check result.
 */
package app.support.util;

import app.data.model.ProgressCheckData;

public interface PayView {

    void onBack();

    void showResult(ProgressCheckData progressData);

    void showWaiting();

    void hideWaiting();

    void onRetry();
}
