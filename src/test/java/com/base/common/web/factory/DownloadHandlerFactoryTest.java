/*
 * Checks what DownloadHandlerFactory builds from a page's download JSON. Type 1 fetches each url
 * into the app's download folder, type 3 writes a base64 data-url image to the media store, type 2
 * reports nothing, and unparseable JSON gives no handler but a -1 report. setUp gives the test
 * device storage permissions, shared storage and free space, makes a 3 by 2 PNG, and has the stub
 * ApiServer serve it as pic.png. Every handler reports through a callback that appends "code
 * message" to calls, and the tests compare that list.
 */
package com.base.common.web.factory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import androidx.activity.ComponentActivity;

import com.base.common.download.DownloadJobTest;
import com.base.common.utils.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** The page's download requests: DownloadHandlerFactory's types and its bad-json answer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerFactoryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final ApiServer api = new ApiServer();
    private final List<String> calls = new ArrayList<>();
    private ComponentActivity page;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // Gives the device a fixed ANDROID_ID, so any code reading it sees a value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(tmp.newFolder("sdcard").getPath()); // a device's shared storage
        // Registers 1 << 20 blocks in total, with 1 << 19 free and 1 << 19 available, for the root
        // path.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // and its free space (Robolectric reports none)
        page = Robolectric.setupActivity(ComponentActivity.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A lossless PNG of a blank 3 by 2 bitmap provides real image bytes. They serve as both
        // the downloaded file and the base64 payload, and are compared byte for byte afterwards.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        api.files = tmp.newFolder("served");
        Files.write(new File(api.files, "pic.png").toPath(), png);
    }

    /**
     * The callback records each report as its code and message joined by a space, for example "0
     * Download complete". For bad JSON the factory returns null but still reports (see the last
     * test).
     */
    private Creator handler(String json) {
        return DownloadHandlerFactory.INSTANCE.createHandler(page, json, (code, message) -> calls.add(code + " " + message));
    }

    @Test
    public void type1DownloadsEachImageUrlIntoDownloadFolder() throws Exception {
        // start(0) binds a free port and returns it, so the url points at this run's server.
        String url = "http://127.0.0.1:" + api.start(0) + "/download/pic.png";
        try {
            handler("{\"type\":1,\"fileMedia\":[\"" + url + "\"]}").create();
            // The type 1 download finishes off the test thread, so the test polls until the first
            // report arrives. The finally block stops the server even if waiting fails.
            DownloadJobTest.await(() -> !calls.isEmpty());
        } finally {
            api.stop();
        }
        assertEquals(List.of("0 Download complete"), calls);
        // getDownloadDir's result is joined to the file name with no separator added, so it is
        // expected to end with one.
        assertArrayEquals(png, Files.readAllBytes(new File(FileUtils.Companion.getDownloadDir(page) + "pic.png").toPath()));
    }

    @Test
    public void type3SavesBase64ImageToAlbum() {
        ByteArrayOutputStream album = new ByteArrayOutputStream(); // the device's media store: its first new image
        shadowOf(page.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        // Type 3 completes within create: the report is checked straight afterwards, with no
        // waiting.
        handler("{\"type\":3,\"fileMedia\":[\"data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP) + "\"]}").create();
        assertEquals(List.of("0 Download complete"), calls);
        // Decoding the written bytes and checking the width shows that a real PNG reached the
        // album, not just any bytes.
        Bitmap saved = BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size());
        assertEquals(3, saved.getWidth());
        // The display name of the first insert must end in .png. The name itself is passed as the
        // assert message, so a failure shows what was used.
        String name = shadowOf(page.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue(name, name.endsWith(".png"));
    }

    @Test
    public void fileNameWithoutDotKeepsWholeName() {
        // The name built for "notes.txt" is the expected value. "notes", which has no dot, must
        // produce the same name with the boolean flag false and true.
        String name = FileUtils.Companion.buildFileName("k", "notes.txt", false, page);
        assertEquals(name, FileUtils.Companion.buildFileName("k", "notes", false, page));
        assertEquals(name, FileUtils.Companion.buildFileName("k", "notes", true, page));
    }

    @Test
    public void type2DoesNothingAndBadJsonAnswersMinusOne() {
        // Type 2 must produce no report at all.
        handler("{\"type\":2,\"fileMedia\":[\"x\"]}").create();
        assertEquals(List.of(), calls);
        // Unparseable JSON yields a null handler yet still reports -1 exactly once.
        assertNull(handler("{type:"));
        assertEquals(List.of("-1 Download failed"), calls);
    }
}
