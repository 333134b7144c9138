/*
 * Exercises TcpVideoServer on port 1888 from a phone's side. connect opens a real socket plus a
 * reader thread that turns each END-terminated reply into a JSONObject in replies, and send writes
 * the text and then waits. The player tests read the playback position from status replies through
 * tick, which advances the main looper by one second. getOrCreate hands every test the same
 * server, so hangUp disconnects it and clears ARouter, and tests that set callbacks clear them
 * again. The other tests cover framing, restarting the listener, connect and disconnect events,
 * characters split across reads, and letting go of the player's message handler.
 */
package com.velnovio.dev.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.genyuanxue.tv.R;
import com.google.gson.Gson;
import com.velnovio.data_module.enitiy.TCPVideoData;
import com.velnovio.dev.ScanningCodeActivity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Issue 5: the phone link (TcpVideoServer, port 1888) and the player it remote-controls. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {
    /**
     * Frames are split on this mark in both directions: by the server on what it reads, and by the
     * reader thread on the replies.
     */
    private static final String END = "#SomeEndMark#";
    private static final String VIDEO = "{\"code\":%d,\"data\":{\"videoId\":1,\"videoUrl\":\"file:///sdcard/v.mp4\"%s}}" + END;
    private final TcpVideoServer server = TcpVideoServer.Companion.getOrCreate();
    /**
     * Reader threads add to this queue, and tick and waitUntil read it from the test thread. Being
     * a blocking queue, it lets tick wait with a timeout.
     */
    private final LinkedBlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        ARouter.openDebug(); // ARouter keeps the first test's application unless destroyed, in debug mode only
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Every source reports 120,000 ms of media, so seeks to 30 s or 60 s fall inside it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
    }

    @After
    public void hangUp() {
        server.disconnect(true);
        ARouter.getInstance().destroy(); // the next test's application inits it anew
    }

    @Test
    public void phoneOpensThePlayerThatReportsEverySecondAndObeysPauseSeekPlayAndClose() throws Exception {
        System.setProperty("api.base.url", "http://127.0.0.1:1"); // no API server: the IP code, then listen
        ActivityController<ScanningCodeActivity> pairing = Robolectric.buildActivity(ScanningCodeActivity.class).setup();
        ConnectivityManager cm = pairing.get().getSystemService(ConnectivityManager.class);
        // This network callback is what starts the listener on 1888.
        shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(cm.getActiveNetwork()));
        Socket phone = connect();
        send(phone, String.format(VIDEO, 200, ",\"currentDuration\":30"));
        Intent[] started = new Intent[1];
        // Each call takes one started intent, and the loop waits for one that names a component.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        assertEquals(VideoPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<VideoPlayerActivity> player = start(started[0]);

        long first = tick();
        // The position is at least 30 because the player seeks to currentDuration once started,
        // and a few seconds may already have passed.
        assertTrue(first >= 30); // seeked to currentDuration as the link is up
        assertEquals(first + 1, tick());
        send(phone, String.format(VIDEO, 200, ""));
        // Code 200 sent while the player is open is answered with a reply of code 205.
        waitUntil(() -> replies.stream().anyMatch(reply -> reply.optInt("code") == 205));
        send(phone, String.format(VIDEO, 20011, ""));
        // 20011 pauses playback, so two ticks in a row report the same position.
        assertEquals(tick(), tick()); // paused
        send(phone, String.format(VIDEO, 20012, ",\"currentDuration\":60"));
        // 20012 seeks to its currentDuration, here 60.
        assertEquals(60, tick());
        send(phone, String.format(VIDEO, 20010, ""));
        // Java evaluates the left tick first. If it reads t, the right one must read t + 1, so
        // 20010 resumed playback.
        assertEquals(tick() + 1, tick()); // playing
        send(phone, String.format(VIDEO, 203, ""));
        // 203 closes the player.
        waitUntil(() -> player.get().isFinishing());
        pairing.destroy();
    }

    @Test
    public void playbackHoldsAtAnUnsubmittedAnswerUntilItIsSubmitted() throws Exception {
        server.listen();
        Socket phone = connect();
        // The first answer is at 8 s and unsubmitted. The second is at 3 s, and %d fills in its
        // isSubmit flag.
        String answers = ",\"answerList\":[{\"isSubmit\":0,\"paperTime\":8},{\"isSubmit\":%d,\"paperTime\":3}]";
        // The player is opened straight from an intent extra, without a pairing screen, using the
        // message parsed by Gson with END removed.
        start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("TCPVideoData",
                new Gson().fromJson(String.format(VIDEO, 200, String.format(answers, 0)).replace(END, ""), TCPVideoData.class)));
        for (int i = 0; i < 5; i++) tick();
        // Playback stops at 3 s, the second entry's paperTime, before it can reach the first
        // entry's 8 s.
        assertEquals(3, tick()); // held at the first answer reached, not at the first of the list
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_phone_answer), toast.getText());
        send(phone, String.format(VIDEO, 20015, String.format(answers, 0)));
        assertEquals(3, tick()); // no resume while the answer is due
        // Once the 3 s answer arrives with isSubmit 1, playback moves again.
        send(phone, String.format(VIDEO, 20015, String.format(answers, 1)));
        assertEquals(tick() + 1, tick());
    }

    @Test
    public void framesAreJoinedAndSplitBadOnesDroppedAndTheServerListensAgain() throws Exception {
        List<Integer> codes = new ArrayList<>();
        server.setOnMessage(data -> {
            codes.add(data.getCode());
            return Unit.INSTANCE;
        });
        server.listen();
        java.lang.reflect.Field listening = TcpVideoServer.class.getDeclaredField("serverSocket");
        listening.setAccessible(true);
        Object[] first = new Object[1];
        // Waits until the private serverSocket field holds a bound socket.
        waitUntil(() -> (first[0] = bound(listening, null)) != null);
        server.listen(); // a second network callback while the first listen waits for a phone
        waitUntil(() -> bound(listening, first[0]) != null); // it took over the port, so a phone dials it
        Socket phone = dial(codes);
        // The first frame is whole, and "{\"code\":200" begins the next one, which the following
        // send completes as 20010.
        send(phone, "{\"code\":20011,\"data\":{}}" + END + "{\"code\":200");
        // "not json" and the truncated "{\"code\":2001" frames are dropped, and the 206 frame does
        // not reach onMessage either.
        send(phone, "10,\"data\":{}}" + END + "not json" + END + "{\"code\":2001" + END + "{\"code\":206,\"data\":{}}" + END);
        // The last frame's END mark is split across two sends and must be joined before the frame
        // is split off.
        send(phone, "{\"code\":203}" + END + "{\"code\":20012,\"data\":{}}#Some");
        send(phone, "EndMark#");
        waitUntil(() -> codes.size() == 4);
        // 20013 is the probe that dial sent, and the 203 frame is not passed on.
        assertEquals(List.of(20013, 20011, 20010, 20012), codes);

        server.disconnect(true); // the pairing screen closed; a new one listens
        server.listen();
        phone = dial(codes);
        // A linger time of 0 makes close reset the connection at once instead of closing it
        // gracefully.
        phone.setSoLinger(true, 0);
        phone.close(); // the phone drops off the network
        // The server must take a new phone after the reset.
        dial(codes);
    }

    @Test
    public void connectAndDisconnectAreToldAlsoWhenTheLinkIsReset() throws Exception {
        List<String> told = new ArrayList<>();
        server.setOnConnect(() -> {
            told.add("connect");
            return Unit.INSTANCE;
        });
        server.setOnDisconnect(() -> {
            told.add("disconnect");
            return Unit.INSTANCE;
        });
        server.listen();
        Socket phone = connect();
        waitUntil(() -> told.size() == 1);
        phone.setSoLinger(true, 0);
        phone.close(); // reset: the phone drops off the network
        waitUntil(() -> told.size() == 2);
        assertEquals(List.of("connect", "disconnect"), told);
        // The callbacks are cleared because the server is shared, and later tests would otherwise
        // add to this list.
        server.setOnConnect(null);
        server.setOnDisconnect(null);
    }

    @Test
    public void aCharacterSplitAcrossReadsArrivesWhole() throws Exception {
        List<String> urls = new ArrayList<>();
        server.setOnMessage(data -> {
            urls.add(data.getData().getVideoUrl());
            return Unit.INSTANCE;
        });
        server.listen();
        Socket phone = connect();
        String head = "{\"code\":20013,\"data\":{\"videoUrl\":\"";
        byte[] message = (head + "视频\"}}" + END).getBytes("UTF-8");
        // The head is ASCII, so its character count equals its byte count. Adding 1 cuts "视",
        // which takes 3 bytes in UTF-8, after its first byte.
        int split = head.length() + 1; // inside the first character's three bytes
        phone.getOutputStream().write(message, 0, split);
        // The pause makes it likely that the two halves arrive in separate reads, so the server
        // must keep the partial bytes until the rest comes.
        Thread.sleep(100);
        phone.getOutputStream().write(message, split, message.length - split);
        waitUntil(() -> urls.size() == 1);
        assertEquals("视频", urls.get(0));
    }

    @Test
    public void aDestroyedPlayerIsLetGo() throws Exception {
        ActivityController<VideoPlayerActivity> player = start(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("TCPVideoData", new Gson().fromJson(String.format(VIDEO, 200, "").replace(END, ""), TCPVideoData.class)));
        // Opening the player installs its handler as the server's onMessage, and destroying the
        // player must remove it.
        assertNotNull(server.getOnMessage());
        player.pause().stop().destroy(); // closed with no pairing screen to take the messages over
        assertNull(server.getOnMessage());
    }

    /** The server's listening socket once it is bound and is not {@code other}; else null. */
    private Object bound(java.lang.reflect.Field listening, Object other) {
        try {
            java.net.ServerSocket socket = (java.net.ServerSocket) listening.get(server);
            return socket != null && socket != other && socket.isBound() ? socket : null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private ActivityController<VideoPlayerActivity> start(Intent intent) {
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        SurfaceView surface = controller.get().findViewById(R.id.video_surface); // its surface: the window manager's part
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are called on a copy, so a callback that adds or removes callbacks does
        // not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        return controller;
    }

    /** One second of playback; the position (s) in the status sent at its end. */
    private long tick() throws Exception {
        // The pause lets the phone's message reach the looper, and the idle runs it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle(); // what the phone sent
        // The 2 ms gap makes every status sent before this point carry a timestamp earlier than
        // before.
        Thread.sleep(2);
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (true) {
            // Statuses older than before are skipped. poll returns null after 5 s, and the call on
            // null then fails the test.
            JSONObject data = replies.poll(5, TimeUnit.SECONDS).getJSONObject("data");
            if (data.getLong("timestamp") >= before) return data.getLong("currentDuration");
        }
    }

    /** A phone the server took; one that dialled while the server restarted is dropped and dials again. */
    private Socket dial(List<Integer> codes) throws Exception {
        // Makes up to four tries (i from 0 to 3) and rethrows the last failure.
        for (int i = 0; ; i++) {
            int before = codes.size();
            Socket phone = connect();
            try {
                // The 20013 probe reaches onMessage, which adds its code to codes.
                send(phone, "{\"code\":20013,\"data\":{}}" + END);
                waitUntil(() -> codes.size() > before);
                return phone;
            } catch (IOException | AssertionError dropped) {
                if (i == 3) throw dropped;
            }
        }
    }

    private Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                Socket phone = new Socket("127.0.0.1", 1888);
                Thread reader = new Thread(() -> {
                    try {
                        // Replies are split on END and each one is parsed into replies. The loop
                        // ends when the socket closes, and the exception that follows is dropped.
                        Scanner in = new Scanner(phone.getInputStream(), "UTF-8").useDelimiter(END);
                        while (in.hasNext()) replies.add(new JSONObject(in.next()));
                    } catch (Exception hungUp) {
                        // the test is over
                    }
                });
                // The reader is a daemon thread, so one left blocked on a socket does not keep the
                // JVM running.
                reader.setDaemon(true);
                reader.start();
                return phone;
            } catch (java.net.ConnectException refused) {
                // Tries up to 101 times, 50 ms apart, idling the looper so that work posted to
                // start the listener gets to run.
                if (i == 100) throw refused;
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private static void send(Socket phone, String text) throws Exception {
        phone.getOutputStream().write(text.getBytes("UTF-8"));
        // The pause gives the server time to act on each send, so separate sends tend to arrive as
        // separate reads.
        Thread.sleep(100);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 rounds of 10 ms, about 5 s, and assertTrue fails the test once they run
        // out.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
