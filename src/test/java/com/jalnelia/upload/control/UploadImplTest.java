/*
 * Exercises the upload SDK against a local UploadServer. setUp starts the server on a free port
 * and points a Config at its paths. start initialises an UploadImpl and registers a progress
 * listener that records "name:percent", counts a latch down at 100 and runs an optional hook on
 * reports between 0 and 100. Hooks use blockedCall so that destroy, cancel or further upload calls
 * happen while an upload is in flight. The tests cover argument checks, resuming after destroy,
 * cancelling, queued calls, and migrating the resume records of an older upload.db.
 */
package com.jalnelia.upload.control;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FileKey;
import com.jalnelia.upload.util.MD5;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import stubserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class UploadImplTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled from the progress callback, which may run off the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> progress = new CopyOnWriteArrayList<>();
    /**
     * The header map each valid upload passes. An empty map is refused with -2.
     */
    private final Map<String, String> uid = Collections.singletonMap("x-key-uid", "u1");
    private UploadServer server;
    private Config config;

    @Before
    public void setUp() throws Exception {
        server = new UploadServer(tmp.newFolder("server"));
        String base = "http://127.0.0.1:" + server.start(0);
        config = new Config(base + "/caproxy", base + "/upload", base + "/files", "1", 1);
        config.setTryUploadUrl(base + "/tryupload");
        config.setFetchUrl(base + "/fetch");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the contents repeatable, so files of equal size hold
        // identical bytes.
        new Random(size).nextBytes(data);
        return Files.write(new File(tmp.getRoot(), name).toPath(), data).toFile();
    }

    /**
     * A report of 0 runs no hook, and a report of 100 only counts the latch down. So onPartial
     * runs just for reports strictly between 0 and 100.
     */
    private UploadImpl start(CountDownLatch done, Runnable onPartial) {
        UploadImpl upload = new UploadImpl(context);
        assertTrue(upload.initUploadSdk(new File(tmp.getRoot(), "log"), config));
        upload.registerProgress((path, percent) -> {
            progress.add(new File(path).getName() + ":" + percent);
            if (percent == 100) done.countDown();
            else if (percent > 0 && onPartial != null) onPartial.run();
        });
        return upload;
    }

    private void assertStored(File original) throws Exception {
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(server.stored("u1", "0", original.getName()).toPath()));
    }

    /** Runs r on a thread of its own until that thread waits (in the SDK's join or token wait). */
    private static Thread blockedCall(Runnable r) {
        Thread t = new Thread(r);
        t.start();
        while (t.getState() == Thread.State.NEW || t.getState() == Thread.State.RUNNABLE) Thread.yield();
        return t;
    }

    @Test
    public void uploadsTwoFilesThenFetchesOne() throws Exception {
        File a = file("a.bin", 300_000), b = file("b.bin", 200_000);
        CountDownLatch done = new CountDownLatch(2);
        UploadImpl upload = start(done, null);
        // An empty path and an empty header map are both refused with -2. A return of 0 means the
        // file was accepted, not that it finished, hence the latch.
        assertEquals(-2, upload.uploadFile("", uid));
        assertEquals(-2, upload.uploadFile(a.getPath(), new HashMap<>()));
        assertEquals(0, upload.uploadFile(a.getPath(), uid));
        // Goes to the same per-uid storage as uploadFile, which assertStored(b) checks.
        assertEquals(0, upload.uploadCloudDiskFile(b.getPath(), "u1", "b.bin", "", "b.bin", "200000", "d1", "Ann"));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertStored(a);
        assertStored(b);

        FileKey key = new FileKey();
        key.uid = "u1";
        key.filekey = "a.bin";
        // The fetched metadata's detail must contain a.bin's MD5, which ties the record to that
        // file's contents.
        assertTrue(upload.fetchFile(key).getFilemetas().get(0).getDetail().contains(MD5.md5File(a.getPath())));
        upload.destroyUploadSdk();
    }

    @Test
    public void cutOffUploadResumesFromTheServersOffsetAfterNewInit() throws Exception {
        File r = file("r.bin", 600_000);
        CompletableFuture<Thread> destroy = new CompletableFuture<>();
        UploadImpl[] first = new UploadImpl[1];
        // The hook destroys the SDK from a separate thread while r.bin is mid-upload. The
        // one-element array lets the lambda reach the instance that is assigned after the lambda
        // is made.
        first[0] = start(new CountDownLatch(1), () -> destroy.complete(blockedCall(first[0]::destroyUploadSdk)));
        assertEquals(0, first[0].uploadFile(r.getPath(), uid));
        // Waits first for the hook to fire, then for destroyUploadSdk to return.
        destroy.get(30, TimeUnit.SECONDS).join();
        // The cut-off upload leaves a .part file of 263,168 bytes on the server.
        assertEquals(263_168, new File(server.stored("u1", "0", "r.bin") + ".part").length());

        CountDownLatch done = new CountDownLatch(1);
        // The new instance is given no uploadFile call, so finishing r.bin shows it picked up the
        // stored resume record on its own.
        UploadImpl second = start(done, null);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertStored(r);
        // each byte went once, plus the 1 KB first piece that asked for the stored offset
        assertEquals(600_000 + 1024, server.bytesReceived.get());
        second.destroyUploadSdk();
    }

    @Test
    public void cancelStopsTheRunningUpload() throws Exception {
        File c = file("c.bin", 600_000), d = file("d.bin", 1000);
        CountDownLatch done = new CountDownLatch(1);
        UploadImpl[] upload = new UploadImpl[1];
        // The first partial report of c.bin starts a cancel for it from another thread while the
        // upload is running.
        upload[0] = start(done, () -> blockedCall(() -> upload[0].cancelUpload(c.getPath())));
        assertEquals(0, upload[0].uploadFile(c.getPath(), uid));
        assertEquals(0, upload[0].uploadFile(d.getPath(), uid));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // c.bin reports 0 and 43, and d.bin, queued behind it, reports only 100. 43 is what
        // 263,168 of 600,000 bytes gives when rounded down, the same length the resume test finds
        // stored.
        assertEquals("[c.bin:0, c.bin:43, d.bin:100]", progress.toString());
        // A cancelled upload leaves nothing stored under the file's name.
        assertFalse(server.stored("u1", "0", "c.bin").exists());
        upload[0].destroyUploadSdk();
    }

    @Test
    public void uploadCallsAtOnceAreEachQueuedAndAnswered() throws Exception {
        File c = file("c.bin", 300_000), d = file("d.bin", 1000), e = file("e.bin", 2000);
        CountDownLatch done = new CountDownLatch(3);
        List<Integer> answers = new CopyOnWriteArrayList<>();
        UploadImpl[] upload = new UploadImpl[1];
        // While c.bin is running, uploads of d.bin and e.bin are called from their own threads.
        // The answers list holding exactly two zeros shows the hook ran once and both calls
        // returned and were queued.
        upload[0] = start(done, () -> {
            for (File f : new File[] {d, e}) blockedCall(() -> answers.add(upload[0].uploadFile(f.getPath(), uid)));
        });
        assertEquals(0, upload[0].uploadFile(c.getPath(), uid));
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals("[0, 0]", answers.toString());
        assertStored(d);
        assertStored(e);
        upload[0].destroyUploadSdk();
    }

    @Test
    public void cancelCallsAtOnceEachReturnAndStopTheirUpload() throws Exception {
        File c = file("c.bin", 600_000);
        CompletableFuture<Thread[]> cancels = new CompletableFuture<>();
        UploadImpl[] upload = new UploadImpl[1];
        // Only the first partial report starts the two cancels: one for the running file and one
        // for a path that was never queued. Each thread must finish within 10 seconds.
        upload[0] = start(new CountDownLatch(1), () -> { if (!cancels.isDone()) cancels.complete(new Thread[] {
                blockedCall(() -> upload[0].cancelUpload(c.getPath())),
                blockedCall(() -> upload[0].cancelUpload(new File(tmp.getRoot(), "x.bin").getPath()))}); });
        assertEquals(0, upload[0].uploadFile(c.getPath(), uid));
        for (Thread t : cancels.get(30, TimeUnit.SECONDS)) {
            t.join(10_000);
            assertFalse(t.isAlive());
        }
        assertFalse(server.stored("u1", "0", "c.bin").exists());
        upload[0].destroyUploadSdk();
    }

    @Test
    public void recordsOfVersion11AreMigratedAndVersion10Dropped() throws Exception {
        String path = file("m.bin", 100).getPath();
        // Each pass deletes upload.db and builds an old-format database by hand, version 1.1 and
        // then 1.0. Its resume table has an extra column and no md5, and the database is then
        // opened with UploadDB.
        for (int minor = 1; minor >= 0; minor--) {
            context.deleteDatabase("upload.db");
            SQLiteDatabase db = context.openOrCreateDatabase("upload.db", 0, null);
            db.execSQL("CREATE TABLE upload_version(major_ver INT, minor_ver INT, revis_ver INT)");
            db.execSQL("INSERT INTO upload_version VALUES(1, " + minor + ", 0)");
            db.execSQL("CREATE TABLE upload_resume(file_path PRIMARY KEY, session_id, token, url, ext_headers NOT NULL, old_col)");
            db.execSQL("INSERT INTO upload_resume VALUES(?, 's1', 't1', 'u', '{}', 7)", new Object[] {path});
            db.close();

            UploadDB uploadDB = new UploadDB(context);
            // init must succeed on both old versions, migrating or dropping their records.
            assertTrue(uploadDB.init());
            List<UploadDB.ResumeRecord> records = uploadDB.queryResumes();
            // A 1.1 record is kept, and its md5 is computed from the file at its path. A 1.0
            // record is dropped, so the pass sees "none".
            assertEquals(minor == 1 ? "s1 " + MD5.md5File(path) : "none",
                    records.isEmpty() ? "none" : records.get(0).session_id + " " + records.get(0).md5);
            // a migrated table keeps one row per path, so an upsert replaces it
            for (UploadDB.ResumeRecord record : records) uploadDB.upsertResume(record);
            // Upserting each record again must not add rows. For 1.0 the list is empty and the
            // count stays 0.
            assertEquals(records.size(), uploadDB.queryResumes().size());
            uploadDB.close();
        }
    }
}
