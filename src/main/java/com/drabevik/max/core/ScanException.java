/*
 * ApiException subtype for scan errors, built from an ErrorDetail or a throwable with code.
 */
package com.drabevik.max.core;

public class ScanException extends ApiException {
    public ScanException(ErrorDetail errorDetail) {
        super(errorDetail);
    }

    public ScanException(Throwable throwable, int code) {
        super(throwable, code);
    }
}
