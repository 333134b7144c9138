/*
 * Adapts a Kotlin one-argument function to AppUpdater.onVersionChecked. invoke casts its argument,
 * so anything other than a VersionCheck throws ClassCastException, and it always returns null.
 */
package com.velnovio.dev;

import com.velnovio.data_module.enitiy.VersionCheck;

import kotlin.jvm.functions.Function1;

// Forwards a VersionCheck to AppUpdater.onVersionChecked
public final class VersionCheckCallback implements Function1 {
    public final AppUpdater presenter;

    public VersionCheckCallback(AppUpdater presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object versionCheck) {
        presenter.onVersionChecked((VersionCheck) versionCheck);
        return null;
    }
}
