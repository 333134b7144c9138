/*
 * Logging contract for debug, warning and error messages, plus named events carrying string
 * attributes.
 */
package com.velnovio.proxy;

public interface EventReporter {

    void logDebug(String tag, String message);

    void logEvent(String eventName, String attributes);

    void logWarning(String tag, String message);

    void logError(String tag, String message);
}
