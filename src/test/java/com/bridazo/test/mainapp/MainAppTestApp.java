package com.bridazo.test.mainapp;

import com.tormerio.app.framework.HSApplication;

/** The framework application, while OptimizerApplication waits for its last classes. */
public class MainAppTestApp extends HSApplication {
    @Override
    public String getConfigFileName() {
        return "config-r.ya";
    }
}
