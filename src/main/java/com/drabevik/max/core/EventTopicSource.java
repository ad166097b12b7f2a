/*
 * Supplies the topic types it covers and decides, for a given context and topic case, whether to
 * handle it.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface EventTopicSource {
    List<TopicType> getTopics();

    boolean shouldHandle(@NonNull Context context, @NonNull TopicCase topicCase);
}
