package com.dranelio.launcher.free.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dranelio.launcher.free.PanelListener;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.LauncherItem;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.k;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The search page pulled down over the home screen, the workspace's searchPanel: show() slides
 * the search bar in from the top while the blurred home screen behind darkens; a swipe up at the end of the results, or message -1, closes
 * it. It searches like SearchPage, and while the box is empty it lists the recent searches
 * (those confirmed with the keyboard's search key).
 */
public class SearchPageDragView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {
    static final String historyKey = "search_history";
    final int msgSearchContacts = 1;
    final int msgSearchApps = 2;
    final int msgSearchExtra = 3;
    final int msgClearInput = 4;
    final int msgSearchMedia = 5;
    final int scrollDuration = 300;
    final Context launcher;
    final Handler handler;
    final TextView searchInput;
    final View contentLayout;
    final View searchBar;
    final ViewGroup resultScrollView;
    final Scroller scroller;
    final Runnable scrollRunnable;
    boolean scrolledToBottom;
    final int barHeight;
    final ViewGroup historyList;
    final ViewGroup appList;
    final ViewGroup contactList;
    final ViewGroup mediaList;
    final k bannerAd;
    private float downY;
    /** Set by WorkSpace.setSearchPanel: SearchPanelListener. */
    PanelListener panelListener;

    public SearchPageDragView(Context launcher) {
        super(launcher);
        this.launcher = launcher;
        LayoutInflater.from(launcher).inflate(R.layout.search_page, this);
        handler = new DragSearchHandler(this);
        scroller = new Scroller(launcher);
        scrollRunnable = new SearchScrollRunnable(this);
        searchInput = (TextView) findViewById(R.id.search_text);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        contentLayout = findViewById(R.id.search_content);
        searchBar = findViewById(R.id.search_bar);
        resultScrollView = (ViewGroup) findViewById(R.id.search_scroll);
        resultScrollView.setOnTouchListener(new SearchTouchListener(this));
        historyList = (ViewGroup) findViewById(R.id.search_history);
        appList = (ViewGroup) findViewById(R.id.search_apps);
        contactList = (ViewGroup) findViewById(R.id.search_contacts);
        mediaList = (ViewGroup) findViewById(R.id.search_media);
        findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(msgClearInput);
            }
        });
        bannerAd = new k(launcher);
        bannerAd.a(new DragBannerAdListener(this));
        bannerAd.a(new d());
        findViewById(R.id.search_ad).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bannerAd.a();
            }
        });
        barHeight = getResources().getDimensionPixelSize(R.dimen.search_bar_height);
        ((MarginLayoutParams) searchBar.getLayoutParams()).topMargin = -barHeight;
        setVisibility(GONE);
        showHistory();
    }

    /**
     * Opens the page (a swipe down, or WorkSpaceClickListener): its listener closes an open folder,
     * makes it visible, shows it over a blurred capture of the home screen and slides the bar in.
     * Called again by the listener once visible, it keeps the page from closing.
     */
    public void show() {
        if (getVisibility() != VISIBLE) {
            panelListener.onShow(0);
            return;
        }
        handler.removeMessages(-1);
        setBackground(null);
    }

    void onEnter() {
        searchInput.requestFocus();
    }

    /** The bar slides to this top margin: 0 shows it all. */
    void onScroll(int top) {
        scrollBarTo(top);
    }

    void setBlurBackground(Bitmap blurred) {
        setBackground(new BitmapDrawable(getResources(), blurred));
    }

    /** Closes the page through its listener. */
    public void close() {
        panelListener.onHide(0);
    }

    /** The bar slides up, then message -1 hides the page and resets it. */
    void hide() {
        scrollBarTo(-barHeight);
        handler.sendEmptyMessageDelayed(-1, scrollDuration);
    }

    private void scrollBarTo(int top) {
        int from = ((MarginLayoutParams) searchBar.getLayoutParams()).topMargin;
        scroller.startScroll(0, from, 0, top - from, scrollDuration);
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    /** The background darkens as the bar comes down from -barHeight to 0. */
    void setSearchBgAlpha(int topMargin) {
        int alpha = 220 * Math.max(0, Math.min(barHeight, topMargin + barHeight)) / barHeight;
        contentLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /** A swipe up that ends at the end of the results closes the page. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && scrolledToBottom && downY - ev.getY() > barHeight) {
            close();
        }
        return handled;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String query = s.toString().trim();
        clearResults();
        if (query.length() == 0) {
            showHistory();
            return;
        }
        historyList.removeAllViews();
        new Thread(new DragSearchAppsRunnable(this, query)).start();
        new Thread(new DragSearchContactsRunnable(this, query)).start();
        new Thread(new DragSearchMediaRunnable(this, query)).start();
    }

    /** The search key keeps the query among the five recent searches. */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String query = v.getText().toString().trim();
        if (query.length() > 0) {
            ArrayList<String> history = getHistory();
            history.remove(query);
            history.add(0, query);
            PrefsUtil.putString(getContext(), historyKey, android.text.TextUtils.join("\n", history.subList(0, Math.min(5, history.size()))));
        }
        return false;
    }

    ArrayList<String> getHistory() {
        String saved = PrefsUtil.getString(getContext(), historyKey, "");
        return saved.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(saved.split("\n")));
    }

    void showHistory() {
        historyList.removeAllViews();
        for (String query : getHistory()) {
            SearchItemTag tag = new SearchItemTag(this);
            tag.title = query;
            SearchPage.addRow(historyList, query, tag, new SearchItemClickListener(this));
        }
    }

    void startSearch(String query) {
        searchInput.setText(query);
    }

    void clearResults() {
        appList.removeAllViews();
        contactList.removeAllViews();
        mediaList.removeAllViews();
    }

    ArrayList searchApps(String query) {
        return SearchPage.findApps(launcher, query);
    }

    /** Type 1: contacts to open; type 2: phone numbers to call. */
    ArrayList searchContacts(Context context, int type, String query) {
        ArrayList<DragContactItem> entries = new ArrayList<DragContactItem>();
        for (String[] row : SearchPage.findContacts(context, type, query)) {
            DragContactItem entry = new DragContactItem(this);
            entry.title = row[0];
            entry.number = row[1];
            entry.type = type;
            entries.add(entry);
        }
        return entries;
    }

    ArrayList searchMedia(String query) {
        ArrayList<DragMediaItem> records = new ArrayList<DragMediaItem>();
        for (String[] row : SearchPage.findMedia(getContext(), query)) {
            DragMediaItem record = new DragMediaItem(this);
            record.title = row[0];
            record.path = row[1];
            record.mimeType = row[2];
            records.add(record);
        }
        return records;
    }

    void loadContacts(ArrayList entries) {
        contactList.removeAllViews();
        if (searchInput.length() == 0) {
            return; // cleared while searching
        }
        for (Object o : entries) {
            DragContactItem entry = (DragContactItem) o;
            SearchPage.addRow(contactList, entry.title, entry, new DragContactClickListener(this));
        }
    }

    void loadApps(ArrayList items) {
        appList.removeAllViews();
        if (searchInput.length() == 0) {
            return; // cleared while searching
        }
        for (Object o : items) {
            LauncherItem item = (LauncherItem) o;
            SearchPage.addRow(appList, item.title, item, new DragAppClickListener(this)).setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(getResources(), item.icon), null, null, null);
        }
    }

    /** Media files: a row opens the file, its button shares it. */
    void loadMedia(ArrayList records) {
        mediaList.removeAllViews();
        if (searchInput.length() == 0) {
            return; // cleared while searching
        }
        for (Object o : records) {
            DragMediaItem record = (DragMediaItem) o;
            DragMediaItem share = new DragMediaItem(this);
            share.path = record.path;
            share.mimeType = record.mimeType;
            share.shareOnly = 1;
            View button = ((View) SearchPage.addRow(mediaList, record.title, record, new DragMediaClickListener(this)).getParent()).findViewById(R.id.row_action);
            button.setVisibility(View.VISIBLE);
            button.setTag(share);
            button.setOnClickListener(new DragMediaClickListener(this));
        }
    }

    void openEntry(String entry) {
        SearchPage.openEntry(getContext(), entry);
    }
}
