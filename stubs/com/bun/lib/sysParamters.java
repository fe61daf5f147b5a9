/*
 * Stand-in for the MSA OAID SDK (com.bun.*): the SDK's build parameters, of which the app reads
 * only the SDK version (c() gives the parameters, b() the version) to name the SDK in reports.
 */
package com.bun.lib;

public final class sysParamters {
    private static final sysParamters instance = new sysParamters();

    private sysParamters() {
    }

    public static sysParamters c() {
        return instance;
    }

    public String b() {
        return "standin";
    }
}
