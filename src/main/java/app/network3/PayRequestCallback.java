/*
 * Base for PayCallback implementations that makes onStart and onComplete optional no-ops.
 */
package app.network3;

public abstract class PayRequestCallback<T> implements PayCallback<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }
}
