package com.renvozo.dacommon.adapter;

/** Thrown when an adapter is given an item whose class has no registered binder. */
public class BinderNotFoundException extends RuntimeException {

    public BinderNotFoundException(Class<?> clazz) {
        // The message names the class, so the missing registration is easy to find.
        super("No binder is registered for " + clazz.getName() + " (nor for a supertype of it).");
    }
}
