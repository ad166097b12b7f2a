package com.drabevik.max.core;

/**
 * One step of the work process's start-up. The tree holds no work for it beyond this call.
 */
public class WorkProcessModule {

    private static final WorkProcessModule INSTANCE = new WorkProcessModule();

    public static WorkProcessModule getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
