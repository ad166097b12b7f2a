/*
 * Immutable value holding a current index, an offset percentage and a progress value, exposed both
 * as public final fields and through getters. Equality and hashing cover all three fields.
 */
package com.drabevik.max.core;

public final class NextProgress {
    public final double getOffsetPercentage() {
        return offsetPercentage;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final int currentIndex;
    public final double offsetPercentage;
    public final double progress;

    public final double getProgress() {
        return progress;
    }

    public NextProgress(int currentIndex, double offsetPercentage, double progress) {
        this.currentIndex = currentIndex;
        this.offsetPercentage = offsetPercentage;
        this.progress = progress;
    }

    @Override
    public boolean equals(Object other) {
        // Doubles are compared with Double.compare, so two NaN values count as equal while 0.0 and
        // -0.0 do not. This matches Double.hashCode in hashCode.
        if (this != other) {
            if (other instanceof NextProgress) {
                NextProgress otherProgress = (NextProgress) other;
                if (this.currentIndex == otherProgress.currentIndex
                        && Double.compare(this.offsetPercentage, otherProgress.offsetPercentage) == 0
                        && Double.compare(this.progress, otherProgress.progress) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


    @Override
    public int hashCode() {
        // Standard 31-multiplier combination of the three field hashes, in the same field order as
        // equals.
        int result = Integer.hashCode(this.currentIndex);
        result = result * 31 + Double.hashCode(this.offsetPercentage);
        result = result * 31 + Double.hashCode(this.progress);
        return result;
    }

    @Override
    public String toString() {
        return "NextProgress(currentIndex=" + this.currentIndex + ", offsetPercentage=" + this.offsetPercentage + ", progress=" + this.progress + ")";
    }
}
