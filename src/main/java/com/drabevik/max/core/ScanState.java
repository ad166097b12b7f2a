/*
 * Scan status codes paired with enum values and converted back through fromCode.
 */
package com.drabevik.max.core;

public enum  ScanState {
    UNKNOWN(-1),
    NOT_INCLUDE(0),
    COMPLETE(1),
    NOT_COMPLETE(2);
    public final int code;
    ScanState(int code) {
        this.code = code;
    }


    /**
     * Any unknown code, including -1, maps to UNKNOWN.
     */
    public static ScanState fromCode(int code) {
        switch (code) {
            case 0:
                return NOT_INCLUDE;
            case 1:
                return COMPLETE;
            case 2:
                return NOT_COMPLETE;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Only COMPLETE and NOT_INCLUDE count as valid; NOT_COMPLETE and UNKNOWN do not.
     */
    public boolean isValid() {
        return code == 1 || code == 0;
    }
}
