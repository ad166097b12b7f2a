/*
 * Scales reported download progress for a module when both of its config switches are on.
 * adjustedSize turns a byte count into a percentage of max, reshapes that percentage with
 * pretendPercent and converts back. applyPretend writes the result into an AdItem2's currentSize.
 */
package com.drabevik.max.core;

public class PretendDownloadHelper {

    public static long adjustedSize(int moduleId, long value, long max) {
        if (!isPretendEnabled(moduleId)) {
            return value;
        } else if (value <= 0) {
            return 0L;
        } else if (max <= 0) {
            return value;
        } else {
            // E.g. value 25 of max 100: 25 percent becomes sqrt(25)*10 = 50, giving 50; integer
            // division truncates at each step.
            int percentNew = pretendPercent(moduleId, (int) (value * 100L / max));
            return max * percentNew / 100L;
        }
    }

    // percentOrig: 0..100
    // return...  : 0..100
    public static int pretendPercent(int moduleId, int percentOrig) {
        if (percentOrig <= 0 || percentOrig >= 100) return percentOrig; // outside 1..99 -> unchanged
        if (!isPretendEnabled(moduleId)) return percentOrig;

        // The square root lifts low percentages most: 1 becomes 10 and 81 becomes 90, and inputs
        // up to 99 stay below 100.
        return (int) (Math.sqrt(percentOrig)*10);
    }
    public static AdItem2 applyPretend(AdItem2 v) {
        if (v != null ) {
            if (isPretendEnabled((int) v.moduleId)) {
                v.currentSize = adjustedSize((int) v.moduleId, v.currentSize, v.totalSize);
            }
        }
        return v;
    }

    public static boolean isPretendEnabled(int moduleId) {
        // Both switches must equal 1, and a missing key reads as 0, which turns the scaling off.
        return (ModuleConfig.get(moduleId).getInt("pause_optimise_pretend_download_percent_switch", 0) == 1)
                && (ModuleConfig.get(moduleId).getInt("pause_optimise_switch",0) == 1);
    }
}
