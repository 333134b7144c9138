/*
 * Tests DownloadProxy against local HTTP servers under Robolectric: a served file downloads
 * completely, a missing file reports an error, and a cancelled download leaves no file. setUp
 * starts ApiServer on a free port, serving a temporary folder, and tearDown stops it. The tests
 * poll with await, which calls idle to let real time pass, advance the main looper, and create and
 * start any service the app has asked for. Heard records listener events in order, so the tests
 * can check exact sequences.
 */
package com.base.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.base.common.download.bean.DownloadInfo;
import com.base.common.download.listener.DownloadListener;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** DownloadProxy on FileDownloader, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final ApiServer api = new ApiServer();
    private String base;

    /** What the listener heard, in order. */
    static class Heard implements DownloadListener {
        /**
         * Only started, completed and error go into events; progress is kept apart, so progress
         * calls never upset the event-order checks.
         */
        final List<String> events = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();

        public void onStarted(DownloadInfo info, int soFar, int total) { events.add("started"); }
        public void onProgress(DownloadInfo info, int percent) { progress.add(percent); }
        public void onCompleted(DownloadInfo info) { events.add("completed"); }
        public void onError(DownloadInfo info, Throwable e) { events.add("error"); }
    }

    @Before
    public void setUp() throws Exception {
        // a device's id: requests carry it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
        // Registers 1<<20 (1,048,576) blocks at the root, with 1<<19 (524,288) of them free and
        // available.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // and free space (Robolectric reports none)
        api.files = tmp.newFolder("served");
        // Port 0 lets the system choose a free port; start returns the port actually bound, and it
        // goes into the base URL.
        base = "http://127.0.0.1:" + api.start(0) + "/download/";
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void servedFileDownloadsWithProgressAndOneCompletion() throws Exception {
        byte[] bytes = new byte[300_000];
        // The fixed seed gives the same 300,000 bytes on every run.
        new Random(1).nextBytes(bytes);
        Files.write(new File(api.files, "a.bin").toPath(), bytes);
        // The "got" folder does not exist yet, so the byte comparison below also shows that the
        // download created it.
        File target = new File(tmp.getRoot(), "got/a.bin");
        Heard heard = new Heard();

        assertTrue(DownloadProxy.INSTANCE.start(base + "a.bin", target.getPath(), heard) != 0);
        // Waiting for either end event stops the wait early on failure; the idle afterwards gives
        // late callbacks time to arrive, so the exact list check catches a second completion.
        await(() -> heard.events.contains("completed") || heard.events.contains("error"));
        idle(300);
        assertEquals(List.of("started", "completed"), heard.events);
        // a percent of the file; FileDownloader ends with completed, not always with a progress of 100
        int last = heard.progress.get(heard.progress.size() - 1);
        // On failure, the message shows the whole progress list.
        assertTrue(heard.progress.toString(), last > 0 && last <= 100);
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingUrlReportsError() throws Exception {
        Heard heard = new Heard();
        DownloadProxy.INSTANCE.start(base + "missing.bin", new File(tmp.getRoot(), "m.bin").getPath(), heard);
        await(() -> heard.events.contains("error") || heard.events.contains("completed"));
        // An error alone is expected, with no started event before it.
        assertEquals(List.of("error"), heard.events);
    }

    @Test
    public void cancelStopsRunningTask() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> { // half a file, then waits
            // Promises 200,000 bytes but sends only the first 100,000, then blocks on the latch,
            // so the download stays in progress.
            exchange.sendResponseHeaders(200, 200_000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[100_000]);
                out.flush();
                release.await();
                out.write(new byte[100_000]);
            } catch (Exception ignored) {
            }
        });
        slow.start();
        File target = new File(tmp.getRoot(), "c.bin");
        Heard heard = new Heard();
        int id = DownloadProxy.INSTANCE.start("http://127.0.0.1:" + slow.getAddress().getPort() + "/c.bin", target.getPath(), heard);
        // At least one progress report means the task is mid-transfer when it is cancelled.
        await(() -> !heard.progress.isEmpty());
        DownloadProxy.INSTANCE.cancel(id);
        // The rest of the body is released only after cancel, and it also lets the handler thread
        // finish before the server stops.
        release.countDown();
        idle(1500);
        slow.stop(0);
        // The partial data must not be left at the target path.
        assertFalse(target.exists());
        assertFalse(heard.events.contains("completed"));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds; on timeout, await returns without failing and leaves the
        // failure to the assertions that follow.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle(20);
        }
    }

    /** Lets time pass; Android's part: a service the app starts (FileDownloader's) is created and started. */
    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Drains every pending started-service intent, building FileDownloader's service for each
        // and calling create and then startCommand with flags 0 and start id 1.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 1);
        }
    }
}
