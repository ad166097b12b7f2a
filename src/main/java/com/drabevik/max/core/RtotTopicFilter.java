/*
 * Accepts every topic except text_rtot cases whose language differs from the language reported by
 * SensitivityChecker.
 */
package com.drabevik.max.core;

public final class RtotTopicFilter implements ItemFilter {
    @Override
    public boolean test(TopicCase topic) {
        if ("text_rtot".equals(topic.getCaseType())) {
            return SensitivityChecker.getLanguage().equals(topic.getCaseLanguage());
        }

        return true;
    }
}
