package account.session;

import account.login.model.ActivityTitleBundle;
import account.login.model.ActivityTitleHolder;
import account.login.model.LoginToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus subscriber that forwards one login, registration or failure
 * result to an {@link AccountCallback} on the main thread, then unregisters
 * itself and notifies its {@link OnFinishListener}.
 */
public final class LoginEventHandler {

    /**
     * Notified once the handler has delivered a result and unregistered itself.
     */
    public interface OnFinishListener {
        /**
         * Called at most once per delivered event, after the handler has unregistered.
         */
        void onFinish(LoginEventHandler handler);
    }

    public final AccountCallback callback;
    public OnFinishListener listener;

    public LoginEventHandler(AccountCallback callback) {
        this.callback = callback;
    }

    public final void unregister() {
        EventBus.getDefault().unregister(this);
    }

    // -- Success callbacks -----------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventLoginCallback(ActivityTitleHolder event) {
        // Each handler forwards its result, unregisters, then notifies and drops the listener, so
        // a handler delivers one event only.
        callback.onLoginResult(event);
        unregister();
        OnFinishListener listener = this.listener;
        if (listener != null) {
            listener.onFinish(this);
        }
        // Clearing the listener lets the handler and its owner be collected after the result.
        this.listener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventRegisterCallback(ActivityTitleBundle event) {
        callback.onRegisterResult(event);
        unregister();
        OnFinishListener listener = this.listener;
        if (listener != null) {
            listener.onFinish(this);
        }
        this.listener = null;
    }

    // -- Failure callback ------------------------------------------------------

    /**
     * Wraps the failure message carried by {@link LoginToken} in an
     * {@link Exception} for the callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventLoginFailCallback(LoginToken event) {
        // The event's token field carries the failure message.
        callback.onError(new Exception(event.token));
        unregister();
        OnFinishListener listener = this.listener;
        if (listener != null) {
            listener.onFinish(this);
        }
        this.listener = null;
    }
}
