package com.drabevik.max.core;

import java.util.Locale;

/**
 * Formats a byte count as "12.3 MB" (1024 steps, one decimal from KB on) and keeps the number and the
 * unit apart for the screens that show them in two views.
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public final long bytes;
    /** The number alone, e.g. "12.3". */
    public final String size;
    public final String sizeValue;
    public final String formattedNumber;
    /** The unit alone, e.g. "MB". */
    public final String unit;
    public final String unitText;
    public final String fileUnit;
    public final String sizeUnit;
    public final String formattedUnit;
    /** Number and unit, e.g. "12.3 MB". */
    public final String sizeText;
    public final String formatted;
    public final String formattedSize;
    public final String text;
    public final String sizeWithUnit;
    public final String sizeFullText;

    public FileSizeFormatter(long bytes) {
        this.bytes = bytes;
        double value = Math.max(bytes, 0);
        int index = 0;
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        String number = index == 0 ? String.valueOf((long) value) : String.format(Locale.getDefault(), "%.1f", value);
        size = sizeValue = formattedNumber = number;
        unit = unitText = fileUnit = sizeUnit = formattedUnit = UNITS[index];
        sizeText = formatted = formattedSize = text = sizeWithUnit = sizeFullText = number + " " + UNITS[index];
    }
}
