package com.bridazo.test.boost;

import com.tormerio.app.framework.HSApplication;

/** The framework application, for tests while the app's OptimizerApplication is not yet in the build. */
public class BoostTestApp extends HSApplication {

    /** The app's own config file, as OptimizerApplication names it. */
    @Override
    public String getConfigFileName() {
        return "config-r.ya";
    }
}
