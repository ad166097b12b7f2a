/*
 * Checked exception that carries either an ErrorDetail or an integer error code, with an optional
 * message or cause. The ErrorDetail constructor leaves errorCode at 0, the other constructors
 * leave detail null, and onDelay does nothing here.
 */
package com.drabevik.max.core;

public class ApiException extends Exception {

    public final ErrorDetail detail;
    public int  errorCode;

    public ApiException(ErrorDetail detail) {
        super();
        this.detail = detail;
    }

    public ApiException(int errorCode) {
        detail = null;
        this.errorCode = errorCode;
    }

    public ApiException(String message, int errorCode) {
        super(message);
        this.detail = null;
        this.errorCode = errorCode;
    }

    public ApiException(Throwable cause, int errorCode) {
        super(cause);
        this.detail = null;
        this.errorCode = errorCode;
    }
    
    public int getErrorCode() {
        return errorCode;
    }

    public void onDelay(long nextTime) {
    }
}
