/*
 * Immutable event value pairing an integer code with a message string. Equality, hashing and the
 * text form all use both fields, and a null message is allowed throughout.
 */
package account.login.model;

import kotlin.jvm.internal.Intrinsics;

public final class HostLoginResultEvent {


    public final int code;
    public final String message;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HostLoginResultEvent)) {
            return false;
        }
        HostLoginResultEvent other = (HostLoginResultEvent) o;
        if (this.code != other.code) {
            return false;
        }
        // Intrinsics.areEqual is null-safe on both sides and treats two null messages as equal.
        if (!Intrinsics.areEqual(this.message, other.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier of 31, with a null message counting as 0; code 2 with a null
        // message hashes to 2*31+0 = 62.
        return this.code * 31 + (this.message == null ? 0 : this.message.hashCode());
    }

    @Override
    public String toString() {
        return "AccountHostLoginResultEvent(code=" + this.code + ", message=" + this.message + ')';
    }

    public HostLoginResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
