/*
 * An IOException that carries an integer code and a non-null message string, both changeable after
 * construction through setters. The no-argument form yields code 0 and an empty message.
 */
package com.renvozo.dacore.net;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ApiException extends IOException {
	private int code;
	private String msg;

	public ApiException() {
		// Mask 3 sets bits 1 and 2, so both arguments take their defaults: code 0 and msg "". The
		// null message never reaches the null check.
		this(0, null, 3, null);
	}

	public ApiException(int code, String msg) {
		super();
		Intrinsics.checkNotNullParameter(msg, "msg");
		this.code = code;
		this.msg = msg;
	}

	// Default-argument constructor: a set bit in mask replaces that argument with its default.
	public ApiException(int code, String msg, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? 0 : code, (mask & 2) != 0 ? "" : msg);
	}

	public final int getCode() {
		return this.code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final String getMsg() {
		return this.msg;
	}

	public final void setMsg(String msg) {
		Intrinsics.checkNotNullParameter(msg, "<set-?>");
		this.msg = msg;
	}
}
