/*
 * An IOException holding one changeable, non-null message string, kept in its own field. The
 * no-argument constructor stores an empty message.
 */
package com.renvozo.dacore.net;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NoNetWorkException extends IOException {
	private String msg;

	public NoNetWorkException() {
		// Mask 1 selects the default, so the null argument becomes "" before the two-argument
		// constructor checks for null.
		this(null, 1, null);
	}

	public NoNetWorkException(String msg) {
		super();
		Intrinsics.checkNotNullParameter(msg, "msg");
		this.msg = msg;
	}

	// Default-argument constructor: a set bit in mask replaces that argument with its default.
	public NoNetWorkException(String msg, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? "" : msg);
	}

	public final String getMsg() {
		return this.msg;
	}

	public final void setMsg(String msg) {
		Intrinsics.checkNotNullParameter(msg, "<set-?>");
		this.msg = msg;
	}
}
