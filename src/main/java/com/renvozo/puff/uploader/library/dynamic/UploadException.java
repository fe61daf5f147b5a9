/*
 * Carries either a plain message or the cause and Puff.Response of a failed upload. The
 * two-argument constructor sets neither a message nor a cause on the superclass, so use the
 * getters.
 */
package com.renvozo.puff.uploader.library.dynamic;

import com.renvozo.puff.Puff;

/**
 * 在本次文件上传过程中发生的异常
 */
public class UploadException extends Exception {

    private Puff.Response response;
    private Throwable throwable;

    public UploadException(String message) {
        super(message);
    }

    public UploadException(Throwable e, Puff.Response response) {
        this.response = response;
        this.throwable = e;
    }

    public Puff.Response getResponse() {
        return response;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
