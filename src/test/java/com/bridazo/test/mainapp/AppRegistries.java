package com.bridazo.test.mainapp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * The registries the app fills at start are per-process singletons. A test that runs the app's
 * whole init puts their contents back afterwards, so the next test finds them as it would in a new
 * process. Used as a JUnit rule: it saves before each test and restores after it.
 */
public final class AppRegistries extends ExternalResource {

    private static final String[] REGISTRIES = {"ContentPlacementRegistry", "AppLaunchPlacement", "ContentRuleRegistry",
            "CardContentRegistry", "ContentListRegistry", "TrackingRegistry", "FeatureContentRegistry", "FeatureRegistry",
            "ContentTypeRegistry", "ContentRecommendManager", "ContentListenerRegistry", "ContentCollector",
            "PresentationAdManager", "ServiceModuleRegistry", "ServiceRegistry", "ServiceListenerRegistry",
            "ToggleProviderRegistry", "ServiceDispatcher", "ServiceCoordinator", "ContentRegistry"};

    private final List<Object[]> saved = new ArrayList<>();

    /** Notes what each registry holds now. */
    @Override
    protected void before() throws ReflectiveOperationException {
        AppRegistries registries = this;
        for (String name : REGISTRIES) {
            Class<?> type = Class.forName("com.drabevik.max.core." + name);
            registries.saveFields(type, null, true);
            java.lang.reflect.Method getInstance;
            try {
                getInstance = type.getMethod("getInstance");
            } catch (NoSuchMethodException noInstance) {
                continue;
            }
            Object instance = getInstance.invoke(null);
            registries.saveFields(type, instance, false);
            for (Field inner : type.getDeclaredFields()) {
                if (!Modifier.isStatic(inner.getModifiers()) && inner.getType().getName().startsWith("com.drabevik.max.core.")) {
                    inner.setAccessible(true);
                    Object holder = inner.get(instance);
                    if (holder != null) {
                        registries.saveFields(holder.getClass(), holder, false);
                    }
                }
            }
        }
    }

    private void saveFields(Class<?> type, Object owner, boolean statics) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) != statics) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(owner);
            if (value instanceof Collection) {
                saved.add(new Object[]{value, new ArrayList<>((Collection<?>) value)});
            } else if (value instanceof Map) {
                saved.add(new Object[]{value, new HashMap<>((Map<?, ?>) value)});
            }
        }
    }

    /** Puts back what each registry held when saved. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void after() {
        for (Object[] entry : saved) {
            if (entry[0] instanceof Collection) {
                ((Collection) entry[0]).clear();
                ((Collection) entry[0]).addAll((Collection) entry[1]);
            } else {
                ((Map) entry[0]).clear();
                ((Map) entry[0]).putAll((Map) entry[1]);
            }
        }
    }
}
