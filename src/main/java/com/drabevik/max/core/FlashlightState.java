/*
 * Three flashlight states, from available to not present to in use.
 */
package com.drabevik.max.core;

public enum FlashlightState {
    FLASHLIGHT_OK,
    FLASHLIGHT_NOT_EXIST,
    FLASHLIGHT_USING
}
