package com.drabevik.max.core;

/** The kind of an autopilot topic; an EventTopicSource names the kinds whose cases it checks. */
public enum TopicType {
    OCCASION_CONSTRAINT_MGT
}
