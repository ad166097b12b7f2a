/*
 * A checked Throwable that also keeps its message in a public reason field, which getReason
 * returns.
 */
package com.drabevik.max.core;

public class MessageException extends Throwable {
    public String reason;

    public  MessageException(String reason) {
        super(reason);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

}
