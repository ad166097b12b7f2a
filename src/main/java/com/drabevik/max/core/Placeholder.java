/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.drabevik.max.core;

public class Placeholder {
}
