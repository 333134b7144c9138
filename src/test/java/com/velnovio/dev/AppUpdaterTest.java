/*
 * Checks when AppUpdater offers an update for a server VersionCheck. Each check goes through
 * offers, which calls onVersionChecked, drains the main looper and then reads which listener
 * callback fired. onCheckFinished counts as offered, and onUpdateResult(false) counts as startup
 * going on. The second test reads the latest dialog to see how the forced flag, the third
 * constructor argument, controls the cancel button.
 */
package com.velnovio.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.genyuanxue.tv.R;
import com.velnovio.data_module.enitiy.VersionCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the update rests on: which server versions are newer than the app's 1.0.2.2, forced or not. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** True when the updater offers the update for this check result, false when it lets startup go on. */
    private boolean offers(VersionCheck check) {
        // One-element arrays let the anonymous listener store results that this method reads once
        // the looper has run.
        boolean[] offered = {false}, declined = {false};
        AppUpdater updater = new AppUpdater(activity);
        updater.setListener(new AppUpdater.UpdateListener() {
            @Override public void onCheckFinished() { offered[0] = true; }
            @Override public void onUpdateResult(boolean needUpdate) { declined[0] = !needUpdate; }
            @Override public void onUpdateDismissed() { }
        });
        updater.onVersionChecked(check);
        // The listener may be called from posted work, so the looper is idled before the flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one outcome must have fired. A listener that reports both outcomes, or neither,
        // fails here.
        assertTrue(offered[0] != declined[0]);
        return offered[0];
    }

    private boolean offers(String version) {
        // Only the version varies here, and forced flag 0 makes the update optional.
        return offers(new VersionCheck("", "", 0, version, ""));
    }

    @Test
    public void onlyANewerFourPartVersionIsOffered() {
        for (String newer : new String[] {"v1.0.2.3", "v1.0.2.10", "v1.0.3.0", "v1.1.0.0", "v2.0.0.0", "1.0.2.3"}) {
            assertTrue(newer, offers(newer));
        }
        // Equal and older versions are not offered. "v1.0.3" is refused too, even though its three
        // parts exceed 1.0.2, so only four-part versions count.
        for (String notNewer : new String[] {"v1.0.2.2", "v1.0.2.1", "v1.0.1.9", "v1.0.0.99", "v0.9.9.9", "v1.0.3"}) {
            assertFalse(notNewer, offers(notNewer));
        }
    }

    @Test
    public void aForcedUpdateHasNoCancel() {
        assertTrue(offers(new VersionCheck("", "", 1, "v1.0.2.3", "")));
        // With forced flag 1, the cancel button is gone and the user cannot skip the update.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_update_btn).getVisibility());
        assertTrue(offers(new VersionCheck("", "", 0, "v1.0.2.3", "")));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_update_btn).getVisibility());
    }
}
