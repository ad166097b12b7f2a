package com.drabevik.max.core;

/**
 * One step of the work process's start-up. The tree holds no work for it beyond this call.
 */
public class WorkProcessService {

    private static final WorkProcessService INSTANCE = new WorkProcessService();

    public static WorkProcessService getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
