/*
 * Runs StartupActivity against a local ApiServer. When the server offers a newer version and an
 * APK, the update dialog appears, its button starts the download, and an install intent for the
 * saved file follows. When the server is stopped, startup goes on to ScanningCodeActivity. setUp
 * prepares the router, device id, mounted storage, free space and API URL before any activity is
 * built, and tearDown undoes the server, the property and the temporary APK. await polls through
 * DownloadJobTest.idle because the results arrive from other threads and services.
 */
package com.velnovio.dev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.download.DownloadJobTest;
import com.base.common.utils.FileUtils;
import com.genyuanxue.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import stubserver.ApiServer;

/** Issue 3's job: the startup screen checks the version with the API stand-in and updates the app. */
@RunWith(RobolectricTestRunner.class)
public class StartupUpdateJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test gets its own server.
     */
    private final ApiServer api = new ApiServer();

    @Before
    public void setUp() throws Exception {
        ARouter.openDebug(); // bind ARouter to this test's application (see ConsentJobTest)
        ARouter.getInstance().destroy();
        ARouter.init(app);
        // what a device has: an id, external storage with free space
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1c0ffee0d00d");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        // The root filesystem reports 1,048,576 blocks, of which 524,288 are free and available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        System.setProperty("api.base.url", "http://127.0.0.1:" + api.start(0));
    }

    @After
    public void tearDown() {
        api.stop();
        // Clearing the property keeps later tests in this JVM from reaching a stopped server.
        System.clearProperty("api.base.url");
        // apk stays null in the server-down test, which never sets one.
        if (api.apk != null) api.apk.delete();
    }

    /** Runs the main looper in real time, and Android's part for started services, until the value is there. */
    private <T> T await(Supplier<T> value) throws InterruptedException {
        // Tries up to 500 rounds and returns the first non-null value. If none appears, it throws
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            DownloadJobTest.idle(20);
            T v = value.get();
            if (v != null) return v;
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void newerVersionOffersTheUpdateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        api.version = "v1.0.2.3";
        api.notes = "Faster start";
        api.apk = File.createTempFile("app", ".apk");
        // The APK is 200,000 zero bytes, and the saved file's length is checked against this at
        // the end.
        Files.write(api.apk.toPath(), new byte[200_000]);
        // With installs allowed, the expected last step is the install intent itself.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(StartupActivity.class).setup();

        // Other dialogs may show first, so only an UpdateDialog ends the wait.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals("New version: v1.0.2", ((TextView) dialog.findViewById(R.id.update_new_ver)).getText().toString());
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());

        dialog.findViewById(R.id.update_btn).performClick();
        // The click switches the dialog to its progress layout at once, before any bytes arrive.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_load_layout).getVisibility());

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI from this FileProvider authority, not as a file
        // path.
        assertEquals("com.genyuanxue.tv.fileprovider", install.getData().getAuthority());
        // The download is saved in the download dir under the version's name, at its full length.
        assertEquals(200_000, new File(FileUtils.Companion.getDownloadDir(app), "v1.0.2.3.apk").length());
    }

    @Test
    public void serverDownGoesOnToPairing() throws Exception {
        // Stopping the server before the activity starts makes the version request fail.
        api.stop();
        Robolectric.buildActivity(StartupActivity.class).setup();
        assertEquals(ScanningCodeActivity.class.getName(), await(() -> shadowOf(app).getNextStartedActivity()).getComponent().getClassName());
    }
}
