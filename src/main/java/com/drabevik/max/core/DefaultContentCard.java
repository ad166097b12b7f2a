package com.drabevik.max.core;

public class DefaultContentCard extends ContentCardBase {
}
