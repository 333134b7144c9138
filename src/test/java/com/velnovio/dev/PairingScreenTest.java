/*
 * Tests ScanningCodeActivity, the pairing screen. It covers the brand and network labels, the QR
 * code built from the server's reply or from the local IP, exit on a second back, the mapping from
 * network type to label and icon, and the pixel layout of the drawn code. nextQrCode fires the
 * registered network callbacks by hand, then waits for a new image and hands it to decode, which
 * reads it with ZXing. ApiServer keeps the body of the last QR request, so the test can compare it
 * with what the code says. Native graphics mode gives the bitmaps real pixels to decode.
 */
package com.velnovio.dev;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.genyuanxue.tv.R;
import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.*;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.velnovio.dev.screen.SharedConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import stubserver.ApiServer;

/** Issue 4: the pairing screen (ScanningCodeActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PairingScreenTest {
    /**
     * Each test drives this controller as far as it needs: setup for the full lifecycle, or create
     * only.
     */
    private final ActivityController<ScanningCodeActivity> controller = Robolectric.buildActivity(ScanningCodeActivity.class);
    private ScanningCodeActivity activity;

    @Test
    public void showsBrandNetworkAndTheServersCodeOrTheIpAndExitsOnTheSecondBack() throws Exception {
        ApiServer api = new ApiServer();
        // The port that start returns goes into api.base.url before the activity is built, so the
        // screen's requests reach this server.
        System.setProperty("api.base.url", "http://127.0.0.1:" + api.start(0));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a1c0ffee0d00d");
        shadowOf(app).grantPermissions("android.permission.ACCESS_WIFI_STATE"); // the user allowed it before
        activity = controller.setup().get();
        assertEquals(Build.BRAND, activity.binding.labelFour.getText().toString());
        assertEquals("4G", activity.binding.labelFive.getText().toString()); // Robolectric's network: mobile data

        String served = decode(nextQrCode());
        // The code holds "tvlink?" followed by exactly the request body the server received.
        assertEquals("tvlink?" + api.lastQrRequest, served);
        JSONObject sent = new JSONObject(api.lastQrRequest);
        assertEquals(Build.BRAND, sent.getString("deviceInfo"));
        // The request carries the local IP and port 1888, the port the phone link listens on.
        assertEquals(SharedConfig.INSTANCE.getLocalIp(), sent.getString("ip"));
        assertEquals(1888, sent.getInt("port"));
        api.stop();
        // Once the server is stopped, the next code falls back to "<ip>:1888", so a phone can dial
        // the screen directly.
        assertEquals(SharedConfig.INSTANCE.getLocalIp() + ":1888", decode(nextQrCode()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // a device has been up > 2 s
        // The first back only shows the press_exit_again toast, and the second one finishes the
        // activity.
        activity.onBackPressed();
        // The toast text is read from the first child of the toast's view.
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.press_exit_again), toast.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The launcher's part on a network change: onAvailable to every callback; then the code drawn anew. */
    private Bitmap nextQrCode() throws InterruptedException {
        // Clearing the image first lets the loop below tell a new code from the old one.
        activity.binding.iconSix.setImageDrawable(null);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Each registered callback gets onAvailable with the active network, as it would on a real
        // network change.
        shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(cm.getActiveNetwork()));
        // Polls up to 1000 times, 10 ms apart, for about 10 s. Each round sleeps to give other
        // threads time and then idles the main looper to run what they posted.
        for (int i = 0; i < 1000 && activity.binding.iconSix.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait timed out, the drawable is still null and this line throws.
        return ((BitmapDrawable) activity.binding.iconSix.getDrawable()).getBitmap();
    }

    private static String decode(Bitmap qr) throws Exception {
        // getPixels fills the array row by row. The luminance source, binarizer and reader then
        // decode it, and decode throws if no code is found.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void networkLabelAndIconFollowTheNetworkType() {
        // Only create runs here, so assertShown calls updateNetworkStatus itself.
        activity = controller.create().get();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        WifiManager wifi = activity.getSystemService(WifiManager.class);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // A 5G reading needs READ_PHONE_STATE granted, and it uses the same icon as 4G.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertShown("5G", R.drawable.svg_net_work_4g);

        shadowOf(cm).setNetworkInfo(TYPE_WIFI, connected(TYPE_WIFI));
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(List.of());
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is quoted as Android reports it, and the label shows it without the quotes.
        shadowOf(info).setSSID("\"classroom\"");
        shadowOf(wifi).setConnectionInfo(info);
        assertShown("classroom", R.drawable.svg_wifi_icon);
        wifi.setWifiEnabled(false); // no SSID to be had
        assertShown("WIFI", R.drawable.svg_wifi_icon);

        // With both typed entries cleared, only the active network info is left to decide the
        // label.
        shadowOf(cm).setNetworkInfo(TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(TYPE_MOBILE, null);
        shadowOf(cm).setActiveNetworkInfo(connected(TYPE_ETHERNET));
        assertShown(activity.getString(R.string.wire_network), R.drawable.svg_net_work_wire);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A null active network gives the no_network label and icon.
        assertShown(activity.getString(R.string.no_network), R.drawable.svg_net_work_none);
    }

    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private void assertShown(String label, int icon) {
        activity.updateNetworkStatus();
        assertEquals(label, activity.binding.labelFive.getText().toString());
        // getDrawable returns a new Drawable on each call, but drawables for one resource share a
        // ConstantState, so the states are compared instead.
        assertEquals(activity.getDrawable(icon).getConstantState(), activity.binding.iconFive.getDrawable().getConstantState());
    }

    @Test
    public void qrCodeIsDrawnRowByRowWithTheAppIconInItsCentre() throws Exception {
        activity = controller.create().get();
        Bitmap drawn = activity.generateQrCode("192.0.2.7:1888", 300, 300);
        // The content, 300×300 size, level H, UTF-8 and margin 1 must match the activity's own
        // encoding. Any difference moves the modules and fails the pixel check.
        BitMatrix code = new QRCodeWriter().encode("192.0.2.7:1888", BarcodeFormat.QR_CODE, 300, 300, Map.of(
                EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H, EncodeHintType.CHARACTER_SET, "utf-8", EncodeHintType.MARGIN, 1));
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // 300 / 5 = 60, so the 60 px square from 120 to 179 on both axes is skipped,
                // because the icon covers it there.
                boolean icon = x >= 120 && x < 180 && y >= 120 && y < 180; // the centre fifth
                // Outside the icon, each dark module must be opaque black and each light one
                // opaque white, pixel for pixel.
                if (!icon) assertEquals(x + "," + y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF, drawn.getPixel(x, y));
            }
        }
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.scanning_icon_genyuan);
        // The pixel at the drawn centre (150, 150) must equal the icon's own centre pixel, which
        // shows the icon is pasted centred.
        assertEquals(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2), drawn.getPixel(150, 150));
    }
}
