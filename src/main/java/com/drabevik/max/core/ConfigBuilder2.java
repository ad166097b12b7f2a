/*
 * Fluent builder contract: each method supplies one part of a configuration and returns a builder,
 * so calls can be chained. Every part except the tag and the filter is annotated non-null.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

public interface ConfigBuilder2 {

    ConfigBuilder2 withTarget(@NonNull ConfigTarget target);

    ConfigBuilder2 withSchedule(@NonNull ConfigSchedule schedule);

    ConfigBuilder2 withContent(@NonNull ConfigContent content);

    ConfigBuilder2 withStyle(@NonNull ConfigStyle style);

    ConfigBuilder2 withTrigger(@NonNull ConfigTrigger trigger);

    ConfigBuilder2 withAction(@NonNull ConfigAction action);

    ConfigBuilder2 withCondition(@NonNull ConfigCondition condition);

    ConfigBuilder2 withTag(String tag);

    ConfigBuilder2 withFilter(ConfigFilter filter);
}
