package com.lanrivex.res;

/**
 * Layout ids the bindings of this module inflate.
 */
public final class LayoutIds {
    /** The pairing screen's layout (MainContentBinding). */
    public static final int scanningCodeLayout = R.layout.main_content;

    private LayoutIds() {
    }
}
