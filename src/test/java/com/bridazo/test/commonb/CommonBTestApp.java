package com.bridazo.test.commonb;

import com.tormerio.app.framework.HSApplication;

/** The framework application, for tests while the app's OptimizerApplication is not yet in the build. */
public class CommonBTestApp extends HSApplication {
}
