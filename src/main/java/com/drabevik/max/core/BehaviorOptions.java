/*
 * A fixed AdError whose only changeable state is the public enabled flag, which starts as true. It
 * always reports cancelable, never auto-play, silent or forced, and a level and weight of zero.
 */
package com.drabevik.max.core;

@Deprecated
public class BehaviorOptions implements AdError {

    public boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public boolean isForced() {
        return false;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Setting the level or the weight is ignored, so the getters keep returning 0 after any set.
     */
    @Override
    public void setLevel(int weight) {
        // do nothing
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void setWeight(int weight) {
        // do nothing
    }

}
