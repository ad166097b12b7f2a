/*
 * Exception whose message joins an optional text, the parse context's position description and the
 * cause, and whose printStackTrace prints that message followed by the cause's own trace.
 */
package com.drabevik.max.core;

/**
 * Exception carrying an optional parser position and a nested cause.
 */
public class PositionedException extends Exception {
    public Throwable cause;

    public PositionedException(String message, ParseContext context, Throwable e) {
        // Each part is skipped when null; message "bad tag" with null context and cause yields
        // "bad tag ".
        super((message == null ? "" : message + " ")
                + (context == null ? "" : "(position:" + context.getPositionDescription() + ") ")
                + (e == null ? "" : "caused by: " + e));

        if (context != null) {
            context.getLineNumber();
            context.getColumnNumber();
        }

        this.cause = e;
    }

    /**
     * Prints the composite message to the standard error.
     */
    @Override
    public void printStackTrace() {
        if (cause == null) {
            super.printStackTrace();
            return;
        }

        // Holding the System.err lock keeps the header line and the nested trace together.
        synchronized (System.err) {
            System.err.println(super.getMessage() + "; nested exception is:");
            cause.printStackTrace();
        }
    }

}
