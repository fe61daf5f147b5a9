/*
 * Checked exception that carries only a message, with no cause or error code.
 */
package com.renvozo.lib.videocache3.qingcdn;

public final class QingCdnTransformException extends Exception {
    public QingCdnTransformException(String message) {
        super(message);
    }
}
