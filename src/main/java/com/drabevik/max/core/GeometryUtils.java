/*
 * Float helpers for 2D geometry: point distance, the farthest corner of an axis-aligned rectangle
 * from a point, a four-way maximum, linear interpolation and a one-sided tolerance check.
 */
package com.drabevik.max.core;

public final class GeometryUtils {
	/**
	 * Example: centre (0,0) and corners from (1,1) to (3,2) give hypot(3,2) ≈ 3.61.
	 */
	public static float quadMaxDistance(float cx, float cy, float x1, float y1, float x2, float y2) {
		return max(distance(cx, cy, x1, y1), distance(cx, cy, x2, y1), distance(cx, cy, x2, y2), distance(cx, cy, x1, y2));
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * Checks only from below: values above target always pass, and values below it pass only if
	 * they are within tolerance.
	 */
	public static boolean isWithin(float value, float target, float tolerance) {
		return value + tolerance >= target;
	}

	/**
	 * On ties a later argument is returned, e.g. (2,2,1,0) returns b, which holds the same value.
	 */
	public static float max(float a, float b, float c, float d) {
		float m = a;
		if (!(a > b && a > c && a > d)) {
			if (b > c && b > d) {
				m = b;
			} else if (c > d) {
				m = c;
			} else {
				m = d;
			}
		}
		return m;
	}

	/**
	 * A percent of 0 gives start and 1 gives end; values outside 0..1 extrapolate.
	 */
	public static float lerp(float start, float end, float percent) {
		return (1.0f - percent) * start + percent * end;
	}
}
