/*
 * Three field access modes, each holding its own constant name as a string.
 */
package com.renvozo.library.mtajx.runtime;

public enum MtAJXFieldMode {
    READ("READ"),
    WRITE("WRITE"),
    ALL("ALL");

    public String mode;

    private MtAJXFieldMode(String mode) {
        this.mode = mode;
    }
}
