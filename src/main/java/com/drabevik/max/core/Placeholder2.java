/*
 * Empty class: no fields, no methods and no behaviour of its own.
 */
package com.drabevik.max.core;

public class Placeholder2 {}
