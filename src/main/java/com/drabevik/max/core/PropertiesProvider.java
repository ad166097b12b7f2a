/*
 * Supplies named string properties as a mutable HashMap of keys to values.
 */
package com.drabevik.max.core;

import java.util.HashMap;

public interface PropertiesProvider {
    HashMap<String, String> getStringProperties();
}
