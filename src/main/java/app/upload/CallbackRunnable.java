/*
 * Holds one token result so it can run later on another thread; TokenUtil.postCallback posts it to
 * the main looper, where run passes the stored values to the callback unchanged.
 */
package app.upload;

import com.renvozo.mtuploader.bean.MtTokenBean;

public final class CallbackRunnable implements Runnable {

    public final TokenUtil.TokenCallback callback;
    public final int code;

    public final String message;

    public final MtTokenBean tokenBean;

    public CallbackRunnable(TokenUtil.TokenCallback callback, int code, String message, MtTokenBean tokenBean){
        this.callback = callback;
        this.code = code;
        this.message=message;
        this.tokenBean=tokenBean;
    }

    @Override
    public void run() {
        callback.onResult(code,message,tokenBean);
    }
}
