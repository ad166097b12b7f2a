/*
 * Returns a fresh mutable list of seven module-related classes in a fixed order, so each caller
 * may change its own copy.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

public class ClassRegistry {
    public static final List<Class> getModuleClasses() {
        List<Class> list = new ArrayList<>();
        list.add(CoreModule.class);
        list.add(SupportModule.class);
        list.add(AbstractModuleRegistry.class);
        list.add(BaseAppModule.class);
        list.add(AbstractResourceStore.class);
        list.add(IdProvider.class);
        list.add(AppConfigSource.class);
        return list;
    }
}
