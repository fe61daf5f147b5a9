package com.renvozo.puff.uploader.library.error;

import java.io.IOException;

/**
 * Thrown while an upload body is written after its task was cancelled.
 */
public class CancelledException extends IOException {

    /**
     * An IOException, so it travels up through the body writer's normal I/O failure path.
     */
    public CancelledException() {
        super("upload cancelled");
    }
}
