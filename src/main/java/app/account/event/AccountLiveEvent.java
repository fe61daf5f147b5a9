/*
 * Immutable pair of an integer event id and a non-null payload. Equality covers both fields, so
 * two events with the same id and equal payloads compare equal.
 */
package app.account.event;

import kotlin.jvm.internal.Intrinsics;

/**
 *
 * 账号事件：事件 id 与携带的数据。
 */
public final class AccountLiveEvent {
    /**
     * 事件 id
     */
    public final int eventId;//事件id
    /**
     * 携带数据
     */
    public final Object payload;//携带数据


    /**
     * Rejecting null here means payload is never null, so hashCode can call it directly.
     */
    public AccountLiveEvent(int eventId, Object payload) {
        Intrinsics.checkNotNullParameter(payload, "any");
        this.eventId = eventId;
        this.payload = payload;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountLiveEvent)) {
            return false;
        }
        AccountLiveEvent accountLiveEvent = (AccountLiveEvent) other;
        if (this.eventId != accountLiveEvent.eventId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payload, accountLiveEvent.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: id 2 with a payload hash of 10 gives 2 * 31 + 10 = 72.
        int m = this.eventId * 31;
        return payload.hashCode() + m;
    }

    @Override
    public String toString() {
        return "AccountLiveEvent(eventId=" + this.eventId + ", any=" + this.payload + ')';
    }

}
