package com.app.core;

/** Values of the running session that the shared code reads: the device gid and the user. */
public final class Global {

    /** The device gid, filled on first use from prefs or the app module. */
    public static String GID = "";

    public static String UID_ = "";

    public static String TOKEN = "";

    private Global() {
    }
}
