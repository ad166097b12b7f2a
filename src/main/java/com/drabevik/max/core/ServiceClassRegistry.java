/*
 * Lists the service classes to register, PrimaryService then SecondaryService, in a new mutable
 * list on each call.
 */
package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.List;

public final class ServiceClassRegistry {

    public static final List<Class> getRegisteredClasses() {
        final List<Class> classList = new ArrayList<>();
        classList.add(PrimaryService.class);
        classList.add(SecondaryService.class);
        return classList;
    }
}
