package com.drabevik.max.core;

import java.text.DateFormat;
import java.util.Date;

/** The date a photo was taken, as a title. */
public class PhotoGroupLabel {
    public final String label;

    public PhotoGroupLabel(long time) {
        label = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }
}
