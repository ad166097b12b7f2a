package com.drabevik.max.core;

/**
 * Makes {@link AdError}s from the ad framework's error codes.
 */
public class AdErrorFactory {

    public static AdError create(int code) {
        return create(code, messageOf(code));
    }

    public static AdError create(int code, String message) {
        return new AdError(code, message);
    }

    /** The reason logged with a failed load: the error's message, or its code. */
    public static String toReason(AdError error) {
        if (error == null) {
            return "";
        }
        return error.getMessage() != null ? error.getMessage() : String.valueOf(error.getCode());
    }

    private static String messageOf(int code) {
        switch (code) {
            case 0:
                return "Load cancelled";
            case 3:
                return "Load timed out";
            case 21:
                return "No ad returned";
            default:
                return "Ad error " + code;
        }
    }
}
