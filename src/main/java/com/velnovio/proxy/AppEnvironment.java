/*
 * Lets shared code ask the host app for its package, version, channel and context, and trigger
 * app-level actions.
 */
package com.velnovio.proxy;

import android.content.Context;

public interface AppEnvironment {

    String getPackageName();

    String getVersionName(boolean isDebug);

    String getChannel();

    Context getContext();

    void finishSlashActivity();

    void startCrashReport();

}
