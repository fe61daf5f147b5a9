package app.albedor;

import java.util.ArrayList;
import java.util.List;

import k.b.c.g;

/**
 * Holds a shared list of g callbacks; instance is always null here.
 */
public final class CallbackRegistry {

	public static final CallbackRegistry instance = null;

	/**
	 * Mutable, unsynchronized list shared by every caller.
	 */
	public static final List<g> callbacks = new ArrayList<>();

}
