/*
 * Wraps a list behind a small API for clearing, appending and size checks. The wrapper holds the
 * passed list itself rather than a copy, so changes made through it show in the caller's list, and
 * the reverse.
 */
package com.renvozo.dacore.net;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class WrapDataList<L> {

	private final List<L> list;

	public WrapDataList() {
		// Mask 1 swaps the null argument for a fresh ArrayList, so the default instance starts
		// empty and can grow.
		this(null, 1, null);
	}

	public WrapDataList(List<L> list) {
		Intrinsics.checkNotNullParameter(list, "list");
		this.list = list;
	}

	// Default-argument constructor: bit 1 of mask replaces the list with a new empty one.
	public WrapDataList(List list, int mask, DefaultConstructorMarker marker) {
		this((mask & 1) != 0 ? new ArrayList() : list);
	}

	public final void clear() {
		// Both clear and addAll change the held list in place, so they depend on the passed list
		// supporting those operations.
		this.list.clear();
	}

	public final void addAll(Collection<L> data) {
		Intrinsics.checkNotNullParameter(data, "data");
		this.list.addAll(data);
	}

	public final List<L> getList() {
		// Returns the held list itself, not a copy.
		return this.list;
	}

	public final int getSize() {
		return this.list.size();
	}

	public final boolean isEmpty() {
		return this.list.isEmpty();
	}

	public final boolean isNotEmpty() {
		return !this.list.isEmpty();
	}
}
