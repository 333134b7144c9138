/*
 * Checks file logging. Starting StartupActivity creates the LogManager singleton, and lines sent
 * through Logger2 reach today's file in call order, each with a time, tag and level letter. The
 * other two tests build a LogFileWriter on a temporary folder and check the file naming
 * "youke_log-<yyyy-MMdd>-<index>.txt", rolling to the next index when a file is full, trimming old
 * files and starting a new file on a new day. awaitText polls because the writes land in the file
 * some time after the call.
 */
package com.velnovio.dev.log;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.base.common.log.Logger2;
import com.velnovio.dev.LogPaths;
import com.velnovio.dev.StartupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LogFilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The date part uses the same yyyy-MMdd pattern as the file names, so names built here match
     * today's files.
     */
    private final String today = new SimpleDateFormat("yyyy-MMdd").format(new Date());

    private static String awaitText(File file, String end) throws Exception {
        // Reads up to 100 times, 50 ms apart, for about 5 s. A file that does not exist yet reads
        // as empty.
        for (int i = 0; i < 100; i++) {
            String text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
            if (text.contains(end)) return text;
            Thread.sleep(50);
        }
        fail(file + " never got " + end);
        // This return is never reached because fail always throws, but Java still needs a return
        // value here.
        return null;
    }

    @Test
    public void appStartOpensTheLogFileAndLinesLandInOrder() throws Exception {
        // other tests in this JVM may have started the app's log already: start from none
        for (Class<?> c : new Class<?>[] {LogManager.class, LogFileWriter.class}) {
            // Both classes keep a private static "instance" field, and nulling it makes the next
            // startup create them fresh.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1c0f");
        Robolectric.buildActivity(StartupActivity.class).setup();
        // Five seconds of looper time let delayed startup work run, including setting up the logs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LogManager manager = LogManager.getInstance();
        assertNotNull(manager);
        // Calling init again must keep the existing instance, not replace it.
        LogManager.init();
        assertSame(manager, LogManager.getInstance());

        Logger2.info("Job", "first");
        Logger2.error("Job", "second");
        Logger2.debug("Job", "third");
        // The test waits for the last line so that all three lines have been written.
        String text = awaitText(new File(LogPaths.getLogDir(), "youke_log-" + today + "-01.txt"), "third");
        // Each line is an 8-digit date, a dash, HH:mm:ss.SSS, a field in brackets, then
        // /tag/level-letter: message. The letters are I, E and D, in call order, and (?s) lets .*
        // cross line breaks.
        assertTrue(text, text.matches("(?s).*\\d{8}-\\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\(.*\\)/Job/I: first\n"
                + "\\d{8}-.*/Job/E: second\n\\d{8}-.*/Job/D: third\n"));
    }

    @Test
    public void aFullFileRollsToTheNextIndexAndOldFilesAreTrimmed() throws Exception {
        File dir = tmp.getRoot();
        // Six files from an old day, with indexes 01 to 06, give the writer something to trim.
        for (int i = 1; i <= 6; i++) new File(dir, "youke_log-2020-0101-0" + i + ".txt").createNewFile();
        // Indexes 99 and 100 for today show that index 100 is taken as the latest. A plain text
        // comparison would pick 99 instead.
        new File(dir, "youke_log-" + today + "-99.txt").createNewFile();
        try (RandomAccessFile full = new RandomAccessFile(new File(dir, "youke_log-" + today + "-100.txt"), "rw")) {
            full.setLength(5L * 1024 * 1024); // past the 4 MB limit
        }
        LogFileWriter writer = writer(dir);

        writer.info("Roll", "after roll");
        assertTrue(awaitText(new File(dir, "youke_log-" + today + "-101.txt"), "after roll").endsWith("/Roll/I: after roll\n"));
        // File 01 is deleted while file 02 stays, so trimming starts with the oldest name.
        assertFalse(new File(dir, "youke_log-2020-0101-01.txt").exists());
        assertTrue(new File(dir, "youke_log-2020-0101-02.txt").exists());
    }

    @Test
    public void aNewDayStartsItsOwnFile() throws Exception {
        File dir = tmp.getRoot();
        new File(dir, "youke_log-2020-0101-03.txt").createNewFile(); // an earlier day's file, not full
        writer(dir).info("Day", "new day");
        assertTrue(awaitText(new File(dir, "youke_log-" + today + "-01.txt"), "new day").endsWith("/Day/I: new day\n"));
        // The earlier day's file stays empty even though it is not full, so a new day never
        // appends to an old file.
        assertEquals(0, new File(dir, "youke_log-2020-0101-03.txt").length());
    }

    private static LogFileWriter writer(File dir) throws Exception {
        // Only the directory is set, and every other setting keeps the config's default.
        LogFileWriter.LogConfig config = new LogFileWriter.LogConfig();
        config.setDir(dir.getPath());
        // The constructor is not public, so reflection is used to build a writer on the temporary
        // folder.
        Constructor<LogFileWriter> c = LogFileWriter.class.getDeclaredConstructor(Context.class, LogFileWriter.LogConfig.class);
        c.setAccessible(true);
        return c.newInstance(RuntimeEnvironment.getApplication(), config);
    }
}
