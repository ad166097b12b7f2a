package com.bridazo.test.misc;

import com.tormerio.app.framework.HSApplication;

/** The framework application, for tests while the app's OptimizerApplication is not yet in the build. */
public class MiscTestApp extends HSApplication {
}
