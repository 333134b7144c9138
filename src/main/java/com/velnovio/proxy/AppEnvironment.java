package com.velnovio.proxy;

import android.content.Context;

public interface AppEnvironment {

    /**
     * Its result is used as a package name.
     */
    String getBuildType();

    String getLabel(boolean isDebug);

    String getProcessName();

    Context getContext();

    void startSession();

    void endSession();

}
