package com.renvozo.lib.videocache3.mp4;

/**
 * Checked exception that carries an integer error code alongside the message, so callers can
 * branch on the code rather than parse text.
 */
public class Mp4Analyzer$Mp4AnalyzeException extends Exception {
    private int errorCode;

    public Mp4Analyzer$Mp4AnalyzeException(int errorCode2, String str) {
        super(str);
        this.errorCode = errorCode2;
    }

    public Mp4Analyzer$Mp4AnalyzeException(int errorCode2, String str, Throwable th) {
        super(str, th);
        this.errorCode = errorCode2;
    }

    /**
     * Returns the code given at construction; it never changes afterwards.
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
