// Stand-in for Walle (com.meituan.android.walle), which no registry serves; not the real one.
// The real reader takes the channel from the APK's signing block, where Walle's packaging step
// writes it; this build has no such step, so there is never a channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * The channel written into the APK, or null when there is none.
     */
    public static String getChannel(Context context) {
        return null;
    }
}
