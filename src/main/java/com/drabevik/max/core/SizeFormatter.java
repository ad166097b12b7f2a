package com.drabevik.max.core;

/** Formats byte counts (and byte rates) as number and unit, e.g. "12.3" and "MB". */
public class SizeFormatter {

    /** A formatted size: the number, the unit, and both as one text. */
    public static class Result {
        public final String sizeText;
        public final String unitText;
        /** Number and unit, e.g. "12.3 MB". */
        public final String sizeUnit;

        Result(long bytes) {
            FileSizeFormatter formatter = new FileSizeFormatter(bytes);
            sizeText = formatter.size;
            unitText = formatter.unit;
            sizeUnit = formatter.sizeWithUnit;
        }

        public String getValue() {
            return sizeText;
        }

        public String getNumber() {
            return sizeText;
        }

        public String getUnit() {
            return unitText;
        }

        public String getText() {
            return sizeUnit;
        }

        public String toDisplayString() {
            return sizeUnit;
        }

        public String formatted() {
            return sizeUnit;
        }

        @Override
        public String toString() {
            return sizeUnit;
        }
    }

    /** Another name of {@link Result}. */
    public static class Formatted extends Result {
        Formatted(long bytes) {
            super(bytes);
        }
    }

    public static Formatted format(long bytes) {
        return new Formatted(bytes);
    }

    public static Formatted formatSize(long bytes) {
        return format(bytes);
    }
}
