/*
 * Feedback screen. onCreate binds the views, installs the adapter and starts loading replies on a
 * background thread. The send button's listener and sendFeedback run submission on a new thread.
 * handler is created with the activity and passed into the handler class.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import com.dranelio.launcher.free.data.RuleLoader;
import com.dranelio.launcher.free.utils.AdClickTracker;

/**
 * 用户反馈界面
 */
public class FeedBackActivity extends Activity {

    ListView replyList;
    Context context;
    FeedBackAdapter adapter;
    private ImageView backIcon;
    Button sendButton;
    EditText contentInput;
    ArrayList<FeedBackItem> replies = new ArrayList<FeedBackItem>();
    private int currentPage = 1;
    @SuppressWarnings("unused")
    private final int typeReply = 2;
    @SuppressWarnings("unused")
    private final int typeSent = 0;
    @SuppressWarnings("unused")
    private final int typeReceived = 1;
    boolean loading = false;
    final String className = FeedBackActivity.class.getName();

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.icon_back);
        backIcon.setOnClickListener(new FeedBackCloseListener(this));
        replyList = (ListView) findViewById(R.id.fb_reply_list);
        sendButton = (Button) findViewById(R.id.fb_send_btn);
        contentInput = (EditText) findViewById(R.id.fb_send_content);
        // Opening the screen clears the shared RuleLoader.hasNewReply flag.
        RuleLoader.hasNewReply = false;
        sendButton.setOnClickListener(new FeedBackSendListener(this));
    }

    /**
     * Runs the submit task off the main thread. Each call starts its own thread.
     */
    final void sendFeedback(String content) {
        new Thread(new FeedBackSubmitTask(this, content)).start();
    }

    Handler handler = new FeedBackHandler(this);

    /**
     * Message 0 is queued right after the thread starts, so the handler gets it whether or not the
     * load has finished.
     */
    private void loadReplies() {
        new Thread(new FeedBackLoader(this)).start();
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("Activity", getClass().getName().toString());
        setContentView(R.layout.activity_feedback);
        context = this;
        initViews();
        // replyList is only found in initViews, so the adapter must be set after it and before
        // loading starts.
        adapter = new FeedBackAdapter(this);
        replyList.setAdapter(adapter);
        loadReplies();
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
        
        // Runs on every pause, asking RuleLoader to fetch feedback with true.
        RuleLoader.getInstance().fetchFeedback(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
        AdClickTracker.logEvent("FEEDBACK_ENTER");
    }

}
