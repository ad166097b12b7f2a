package com.drabevik.max.core;

public class AdConfig {
}
