/*
 * Adapts a Kotlin one-argument function to a call on the held AppUpdater. invoke casts its
 * argument, so anything other than a ResultBuilder throws ClassCastException. It returns null.
 */
package com.velnovio.dev;

import com.velnovio.data_module.ResultBuilder;

import kotlin.jvm.functions.Function1;

// Forwards a ResultBuilder to AppUpdater.requestVersion
public final class ResultCallback implements Function1 {
    public final AppUpdater presenter;

    public ResultCallback(AppUpdater presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object builder) {
        presenter.requestVersion((ResultBuilder) builder);
        return null;
    }
}
