package com.drabevik.max.core;

/**
 * Combines ContentLayerBase and ContentNode into one type without adding members.
 */
public interface RecommendContentLayer extends ContentLayerBase, ContentNode {
}
