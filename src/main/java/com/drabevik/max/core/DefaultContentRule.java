package com.drabevik.max.core;

public interface DefaultContentRule {

    DefaultContent createDefaultItem();
}
