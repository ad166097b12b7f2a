package com.drabevik.max.core;

public class RemoteConfigManager2 {
}
