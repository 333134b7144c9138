/*
 * Drives first-launch consent end to end. SlashActivity starts PrivacyActivity, and that
 * activity's "dialog_privacy" fragment either stores "0" under "user_account" and starts
 * StartupActivity, or, on back, stores nothing and finishes. setUp runs before each launch so that
 * routing goes through this test's application and the crash-reporting flag is already set. A
 * second SlashActivity launch after agreeing shows that the stored consent is read on later
 * starts.
 */
package com.velnovio.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.genyuanxue.tv.R;
import com.velnovio.proxy.Services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 2's job: the first launch asks for consent; agreeing stores it and later launches skip the dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {

    @Before
    public void setUp() throws Exception {
        // ARouter keeps the application of the first test that ran init: bind it to this test's one
        ARouter.openDebug();
        // destroy only takes effect once openDebug has been called, so these three calls must stay
        // in this order.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // agreeing starts Bugly, which calls its servers: tests stay off the network
        java.lang.reflect.Field crash = HostApplication.class.getDeclaredField("crashInitialized");
        crash.setAccessible(true);
        crash.set(null, true);
    }

    private static Intent nextStarted() {
        // Each call takes one intent off Robolectric's record of started activities and returns
        // null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static PrivacyActivity launchToConsent() {
        Robolectric.buildActivity(SlashActivity.class).setup();
        Intent privacy = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // Robolectric only records the start, so PrivacyActivity is built here from the captured
        // intent.
        return Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
    }

    private static View consentDialog(PrivacyActivity activity) {
        // The fragment is looked up by the tag the activity shows it under. If the tag changes,
        // this returns null and the next line fails.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_privacy");
        return dialog.requireDialog().getWindow().getDecorView();
    }

    @Test
    public void agreeStoresConsentAndOpensStartupThenLaunchesSkipTheDialog() {
        // The click goes to the agree view inside the dialog's window, not the activity's layout.
        consentDialog(launchToConsent()).findViewById(R.id.v_agree).performClick();

        // "0" is what agreeing stores, while the back test expects the empty value.
        assertEquals("0", Services.getPreferenceStore().getString("user_account"));
        assertEquals(StartupActivity.class.getName(), nextStarted().getComponent().getClassName());

        Robolectric.buildActivity(SlashActivity.class).setup();
        // This time the launch goes straight to StartupActivity, with no PrivacyActivity in
        // between.
        assertEquals(StartupActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOnTheDialogDisagreesAndExits() {
        PrivacyActivity activity = launchToConsent();
        // The back key is dispatched to the dialog's decor view, so the dialog's own key handling
        // is tested rather than the activity's onBackPressed.
        consentDialog(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("", Services.getPreferenceStore().getString("user_account"));
        // null means no activity was started after disagreeing.
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }
}
