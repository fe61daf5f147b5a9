/*
 * Stand-in for the MSA OAID SDK (com.bun.*), which no registry reached here serves. Only the
 * members the app calls: an id supplier reports whether the device's id service is supported and
 * hands out its OAID, VAID, AAID and UDID.
 */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
