/*
 * Has no fields or methods, so instances carry no configuration at all.
 */
package com.drabevik.max.core;

public class EmptyConfig {
}
