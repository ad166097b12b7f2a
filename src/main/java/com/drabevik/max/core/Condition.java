/*
 * Predicate contract: an implementer reports through isSatisfied whether it holds.
 */
package com.drabevik.max.core;

public interface Condition
{
    public boolean isSatisfied();
}
