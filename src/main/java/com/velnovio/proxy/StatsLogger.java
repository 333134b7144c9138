/*
 * Statistics contract: events, errors and timings are each recorded as a type label plus string
 * data.
 */
package com.velnovio.proxy;

/**
 * 统计
 */
public interface StatsLogger {

    void recordEvent(String eventType, String eventData);

    void recordError(String errorType, String errorData);

    void recordTiming(String timingType, String timingData);

}
