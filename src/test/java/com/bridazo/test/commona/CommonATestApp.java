package com.bridazo.test.commona;

import com.tormerio.app.framework.HSApplication;

/** The framework application reading the app's config file, while OptimizerApplication is not yet in the build. */
public class CommonATestApp extends HSApplication {
    @Override
    public String getConfigFileName() {
        return "config-r.ya";
    }
}
