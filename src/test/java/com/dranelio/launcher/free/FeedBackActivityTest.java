/*
 * Exercises the feedback screen against a local StubServer started for each test. Cached messages
 * are parsed into the list, a send posts the text and either appends it or shows a failure toast,
 * and pausing the screen fetches replies into the cache and sets RuleLoader.hasNewReply. Network
 * work finishes off the main thread, so each check waits through StubSupport.await until its
 * result is visible. The stub holds the shared state: a send stores a message there, its answer
 * endpoint attaches a reply, and tearDown stops it.
 */
package com.dranelio.launcher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private LaucherApplication app;
    /**
     * Started in setUp and stopped in tearDown, so no stored message carries over from one test to
     * the next.
     */
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        app = (LaucherApplication) RuntimeEnvironment.getApplication();
        stub = StubSupport.startStub(app);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Fills the input box and then clicks send; the activity reads the text when the click
     * happens.
     */
    private void send(FeedBackActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.fb_send_content)).setText(text);
        activity.findViewById(R.id.fb_send_btn).performClick();
    }

    @Test
    public void showsTheCachedMessagesAndReplies() throws Exception {
        // Three cached records give three rows: the first, with status 1 and a reply, gives a
        // message row and a reply row; the second, with no status, gives none; the third gives one
        // row.
        PrefsUtil.putString(app, "feedback_content", "{\"data\":[{\"status\":1,\"feedback_content\":\"Icons too big\","
                + "\"reply_content\":\"Try Settings, Display\"},{\"feedback_content\":\"no status\"},"
                + "{\"status\":0,\"feedback_content\":\"Thanks\"}]}");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The list is filled asynchronously, so the count is awaited before the rows are read.
        StubSupport.await(() -> activity.adapter.getCount() == 3);
        assertEquals("Icons too big", activity.replies.get(0).content);
        // Type 1 marks the reply row that follows its message.
        assertEquals(1, activity.replies.get(1).type);
        assertEquals("Try Settings, Display", activity.replies.get(1).content);
        assertEquals("Thanks", activity.replies.get(2).content);
    }

    @Test
    public void sendPostsTheTextAndAppendsItOrShowsTheFailure() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The empty send adds nothing: later only one row and one stored message exist.
        send(activity, "");
        send(activity, "The weather tile shows null");
        // Straight after the click the button reads sending; it reads send again once the request
        // has ended, which is the wait below.
        assertEquals(app.getString(R.string.sending), activity.sendButton.getText().toString());
        StubSupport.await(() -> activity.sendButton.getText().toString().equals(app.getString(R.string.send)));
        assertEquals(1, activity.adapter.getCount());
        assertEquals("The weather tile shows null", activity.replies.get(0).content);
        // Reads back from the stub what the post stored; status 0 marks a message that has no
        // reply yet.
        String stored = HttpUtils.httpGet(ApiUrls.getFeedbackReplyUrl());
        assertEquals("{\"error\":0,\"data\":[{\"status\":0,\"feedback_content\":\"The weather tile shows null\"}]}", stored);

        // With the server stopped the post fails, so a toast appears and the list keeps its single
        // row.
        stub.stop();
        send(activity, "again");
        StubSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void leavingFetchesTheRepliesAndANewReplySetsTheFlag() throws Exception {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class).setup();
        send(controller.get(), "Weather is wrong");
        StubSupport.await(() -> controller.get().adapter.getCount() == 1);
        // The stub's answer endpoint attaches the reply Fixed to the stored message before the
        // screen pauses.
        HttpUtils.httpGet(stub.getBaseUrl() + "api/feedback/answer?reply=Fixed");
        // The flag stays false until a fetch brings in the reply.
        assertFalse(RuleLoader.hasNewReply);
        // Pausing starts the reply fetch that fills the cache and sets the flag.
        controller.pause();
        StubSupport.await(() -> RuleLoader.hasNewReply);
        String cached = PrefsUtil.getString(app, "feedback_content", "");
        assertTrue(cached, cached.contains("\"status\":1,\"feedback_content\":\"Weather is wrong\",\"reply_content\":\"Fixed\""));
        // A successful fetch also stores its time as a positive number.
        assertTrue(Long.parseLong(PrefsUtil.getString(app, "feedback_content_time", "0")) > 0);

        // The same replies again are nothing new.
        RuleLoader.hasNewReply = false;
        // The time is reset to "0" so the wait below can tell when the next fetch has ended, since
        // the flag itself is expected to stay false.
        PrefsUtil.putString(app, "feedback_content_time", "0");
        RuleLoader.getInstance().fetchFeedback(false);
        StubSupport.await(() -> !PrefsUtil.getString(app, "feedback_content_time", "0").equals("0"));
        assertFalse(RuleLoader.hasNewReply);
    }
}
