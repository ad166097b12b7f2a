package com.drabevik.max.core;

public interface PromoteItem {

    Boolean isValid();

    PromoteData getData();

    String getName();
}
