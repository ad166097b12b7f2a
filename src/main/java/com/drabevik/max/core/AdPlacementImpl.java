/*
 * Declares a concrete subclass that adds no members to AdPlacementBase.
 */
package com.drabevik.max.core;

public class AdPlacementImpl extends AdPlacementBase {

}
