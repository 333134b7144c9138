package com.base.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.activity.SingleFragmentActivity;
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
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        DialogFragment dialog = (DialogFragment) privacy.getSupportFragmentManager().findFragmentByTag("dialog_privacy");
        TextView content = dialog.requireDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);

        Activity page = startNext();
        assertEquals(Services.getDeviceInfo().getBaseUrl() + "genyuanxue", web(page).getUrl());

        send(page, "{\"cmd\":1,\"url\":\"http://127.0.0.1/second\",\"showNav\":\"1\",\"bcNavTitle\":\"T\"}");
        Activity second = startNext();
        assertEquals("http://127.0.0.1/second", web(second).getUrl());
        assertEquals("T", ((TextView) second.findViewById(R.id.title_view)).getText().toString());
        assertTrue(second.findViewById(R.id.title_container).isShown());

        send(second, "{\"cmd\":1,\"url\":");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        second.findViewById(R.id.back_view).performClick();
        assertTrue(second.isFinishing());
    }

    static Activity startNext() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    static BridgeWebView web(Activity page) {
        return page.findViewById(R.id.web_view);
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler("onMsg", json). */
    static void send(Activity page, String json) {
        ((BridgeWebView.NativeBridge) shadowOf(web(page)).getJavascriptInterface(BridgeWebView.NATIVE_NAME))
                .callHandler(BaseWebClient.MSG_HANDLER, json, null);
    }
}
