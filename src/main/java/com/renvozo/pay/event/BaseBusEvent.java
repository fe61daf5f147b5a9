/*
 * Base for the pay bus events, giving each one a caller string that can be set after construction.
 */
package com.renvozo.pay.event;

/**
 * 调用者 记录调用
 */
public abstract class BaseBusEvent {
    public String caller;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }
}
