/*
 * Drives the H5 page flow under Robolectric. Tapping the consent dialog's privacy link, or handing
 * a cmd 1 JSON message to DefaultMsgListener, starts a SingleFragmentActivity whose BridgeWebView
 * loads the given url, and startNext builds that activity from the next started intent. Because no
 * script runs, send hands JSON straight to the bridge's native interface under the client's
 * message handler name. The tests then check the opened url and title bar, that broken bridge JSON
 * opens nothing, that custom-scheme requests reach the web client's listeners, and that a file
 * chooser is answered with null when storage access is refused.
 */
package com.base.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.activity.SingleFragmentActivity;
import com.base.common.web.listener.impl.DefaultMsgListener;
import com.genyuanxue.tv.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.velnovio.dev.PrivacyActivity;
import com.velnovio.proxy.Services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The H5 page job from the consent dialog's privacy link; Robolectric runs no JS, so the test sends the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class H5PageJobTest {

    @Before
    public void freshRouter() {
        ARouter.getInstance().destroy(); // ARouter keeps the first test's application otherwise
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void privacyLinkOpensPageAndBridgeOpensTitledPageThatBackCloses() {
        // setupActivity takes the privacy activity through create, start and resume. After that
        // the consent dialog is expected to be added under the tag "dialog_privacy", and
        // requireDialog throws if its dialog was never created.
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        DialogFragment dialog = (DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("dialog_privacy");
        TextView content = dialog.requireDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Takes the first clickable span in the dialog text and clicks it as a tap would, so the
        // privacy link has to stay the first span in that text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

        // startNext idles the main looper before reading the intent, so a start that the click
        // posted has already happened.
        Activity page = startNext();
        // The first page's url is the device info's base url with a fixed path appended.
        assertEquals(Services.getDeviceInfo().getBaseUrl() + "genyuanxue", web(page).getUrl());

        // A cmd 1 message with a url asks for a new page. showNav "1" together with bcNavTitle is
        // expected to show the title bar with that text, which the next three asserts check.
        send(page, "{\"cmd\":1,\"url\":\"http://127.0.0.1/second\",\"showNav\":\"1\",\"bcNavTitle\":\"T\"}");
        Activity second = startNext();
        assertEquals("http://127.0.0.1/second", web(second).getUrl());
        assertEquals("T", ((TextView) second.findViewById(R.id.title_view)).getText().toString());
        assertTrue(second.findViewById(R.id.title_container).isShown());

        // A truncated message must be swallowed: no activity is started, which the null
        // next-started intent confirms.
        send(second, "{\"cmd\":1,\"url\":");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Clicking the title bar's back view is expected to finish the second page.
        second.findViewById(R.id.back_view).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void customSchemeUrlsReachTheirListeners() {
        Activity page = openPage();
        List<String> heard = new ArrayList<>();
        // The client is read back from the WebView shadow and cast, so the test fails with a
        // ClassCastException if the page installs another client type.
        CustomWebViewClient client = (CustomWebViewClient) shadowOf(web(page)).getWebViewClient();
        client.setPptListener(heard::add);
        client.setCwCmdListener(heard::add);
        // Each custom-scheme url reaches the listener set for its scheme, in call order, which
        // produces the two-entry list below.
        client.shouldInterceptRequest(web(page), "xbj_ppt://open");
        client.shouldInterceptRequest(web(page), "xbj_cw_cmd://next");
        assertEquals(List.of("xbj_ppt://open", "xbj_cw_cmd://next"), heard);
    }

    @Test
    public void deniedStorageAnswersTheFileChooserWithNothing() {
        Activity page = openPage();
        ShadowEnvironment.addExternalDir(page.getCacheDir() + "/sdcard"); // a device's shared storage
        shadowOf(page.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                page.getApplicationInfo().uid, page.getPackageName(), AppOpsManager.MODE_IGNORED); // no all-files access yet
        List<Uri[]> picked = new ArrayList<>();
        // Opening the chooser without storage access makes the page request a runtime permission
        // first. The callback records whatever Uri array it is given, null included.
        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), picked::add, new Params());
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Answers the recorded request with a denial, passing back its own request code so the
        // activity can match the result to the pending chooser.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Skips any other started intents until the all-files-access settings screen appears. If
        // that intent never comes, getNextStartedActivity returns null and the loop throws.
        Intent settings;
        do settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(settings.getAction()));
        shadowOf(page).receiveResult(settings, Activity.RESULT_CANCELED, null); // all-files access left off
        // The chooser callback must be called exactly once, and with null rather than an empty
        // array.
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }

    /**
     * WebChromeClient.FileChooserParams is abstract, so each method gets a fixed answer: open
     * mode, image types only, no capture, no title, hint or intent.
     */
    private static class Params extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    /**
     * Opens a page without the privacy dialog. A cmd 1 message goes to a fresh DefaultMsgListener
     * with a null second argument and a bare Activity, and startNext builds the page it starts.
     */
    private static Activity openPage() {
        new DefaultMsgListener().onMessage("{\"cmd\":1,\"url\":\"http://127.0.0.1/y\"}", null, Robolectric.setupActivity(Activity.class));
        return startNext();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so each call takes the next start. It
     * fails unless that intent targets SingleFragmentActivity, then runs the activity through full
     * setup so its fragment and web view exist.
     */
    static Activity startNext() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    /**
     * Returns null if the page's layout has no view with this id.
     */
    static BridgeWebView web(Activity page) {
        return page.findViewById(R.id.web_view);
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler("onMsg", json). */
    static void send(Activity page, String json) {
        ((BridgeWebView.NativeBridge) shadowOf(web(page)).getJavascriptInterface(BridgeWebView.NATIVE_NAME))
                .callHandler(BaseWebClient.MSG_HANDLER, json, null);
    }
}
