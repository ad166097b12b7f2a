package com.drabevik.max.core;

/** Another name of {@link DimensionUtils}, under which part of the code calls it. */
public class DimensUtils extends DimensionUtils {
}
