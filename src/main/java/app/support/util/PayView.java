package app.support.util;

import app.data.model.ProgressCheckData;

public interface PayView {

    void showBack();

    void showResult(ProgressCheckData progressData);

    void showWaiting();

    void hideWaiting();

    void onRetry();
}
