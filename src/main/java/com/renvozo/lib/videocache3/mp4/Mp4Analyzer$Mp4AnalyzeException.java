/*
 * Checked exception for MP4 analysis failures that carries an integer error code, read through
 * getErrorCode, alongside the message and an optional cause.
 */
package com.renvozo.lib.videocache3.mp4;

public class Mp4Analyzer$Mp4AnalyzeException extends Exception {
    private int errorCode;

    public Mp4Analyzer$Mp4AnalyzeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public Mp4Analyzer$Mp4AnalyzeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
