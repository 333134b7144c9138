/*
 * Feeds JSON bridge messages to DefaultMsgListener.onMessage and checks what each cmd does: cmd 4
 * passes its count to a host activity that is a PositionListener, cmd 9 of type 1 opens a page
 * with the message's url and title, and cmd 1 opens the H5 page. ARouter is destroyed and
 * initialised again before every test, so each test starts with a fresh router.
 */
package com.base.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.web.listener.PositionListener;
import com.base.common.web.listener.impl.DefaultMsgListener;
import com.genyuanxue.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the page's bridge messages are dispatched by DefaultMsgListener. */
@RunWith(RobolectricTestRunner.class)
public class DefaultMsgListenerTest {
    public static class Host extends Activity implements PositionListener {
        /**
         * Starts at -1, so a count that never arrived shows up in the assertions.
         */
        int count = -1;

        @Override
        public void onSelected(int count) {
            this.count = count;
        }
    }

    private final DefaultMsgListener listener = new DefaultMsgListener();

    @Before
    public void freshRouter() {
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countGoesOnlyToPositionListenerHost() {
        Host host = Robolectric.setupActivity(Host.class);
        listener.onMessage("{\"cmd\":4,\"count\":3,\"type\":1}", null, host);
        assertEquals(3, host.count);
        // A message without a count leaves the earlier value of 3 in place.
        listener.onMessage("{\"cmd\":4}", null, host); // no count: dropped
        assertEquals(3, host.count);
        // This call only shows that an activity that is not a listener is passed over without an
        // exception.
        listener.onMessage("{\"cmd\":4}", null, Robolectric.setupActivity(Activity.class)); // not a listener
    }

    @Test
    public void webCallOfType1GoesToAppJsCallHandler() {
        Activity context = Robolectric.setupActivity(Activity.class);
        listener.onMessage("{\"cmd\":9,\"type\":2,\"url\":\"http://127.0.0.1/x\"}", null, context);
        // Type 2 starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        listener.onMessage("{\"cmd\":9,\"type\":1,\"url\":\"http://127.0.0.1/x\",\"title\":\"X\"}", null, context);
        Bundle arguments = arguments();
        assertEquals("http://127.0.0.1/x", arguments.getString("url"));
        assertEquals("X", arguments.getString("title"));
    }

    @Test
    public void pageWithoutShowNavHasNoTitleBarAndMessageWithoutUrlOpensNothing() {
        Activity context = Robolectric.setupActivity(Activity.class);
        // With no url, this message opens nothing, and its showNav does not carry over to the next
        // message.
        listener.onMessage("{\"cmd\":1,\"showNav\":\"1\"}", null, context);
        listener.onMessage("{\"cmd\":1,\"url\":\"http://127.0.0.1/y\",\"bcNavTitle\":\"Y\"}", null, context);
        Activity page = H5PageJobTest.startNext();
        assertEquals("http://127.0.0.1/y", H5PageJobTest.web(page).getUrl());
        // The second message has no showNav, so its page hides the title bar.
        assertFalse(page.findViewById(R.id.title_container).isShown());
        // Only one activity was started, so the message without a url opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Bundle arguments() {
        // Runs the main looper's pending work first, so a start that was posted has happened
        // before the intent's "arguments" bundle is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getBundleExtra("arguments");
    }
}
