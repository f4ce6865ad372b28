/*
 * Shows one theme's details and drives its like, download, install and apply actions.
 * readThemeFromIntent must run before initViews: it resolves the theme from the intent's theme id
 * through ThemeManager and records any installed version. initViews then fills in the text, the
 * like icon and, after a delay, the preview gallery. Network work runs on helper threads
 * (ThemeReportThread, ThemeDownloadThread), and the methods they run report back through handler
 * messages. updateButtonState turns the downloading flag, the installed version and the current
 * theme id into the download button's label and enabled state.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.launcher.free.data.ThemeInfo;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.AdClickTracker;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.AppStorageDirs;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * themes detail
 *
 */
public class ThemeDetailActivity extends Activity implements View.OnClickListener {

    private String tag = ThemeDetailActivity.class.getSimpleName();

    ThemeInfo theme;

    ImageView likeButton;
    private TextView downloadButton;
    private LinearLayout gallery;

    ImageLoader imageLoader;

    /**
     * Set by startDownload before the thread starts and cleared by downloadFile before it reports,
     * so the button shows the downloading state for the whole transfer.
     */
    private boolean downloading;
    boolean likeEnabled = true;

    /**
     * Where downloadFile saved the theme; applyDownloadedTheme installs from this path, so it must
     * run after a download.
     */
    private String themeFilePath;
    /**
     * Version of the downloaded local copy, or null if there is none; it is compared with the
     * listed version to decide whether to offer an update.
     */
    private String installedVersion;

    /**
     * Handler message codes.
     */
    private final int msgThemeLoaded = 1;
    private final int msgLikeDone = 2;
    private final int msgUseTheme = 3;

    private final int msgDownloadDone = 5;

    private Handler handler = new ThemeDetailHandler(this);


    /**
     * Reports a like or a download for the theme with a blocking GET, e.g. the detail URL plus
     * "?theme_id=42&type=like". Only a like whose response nests a data object inside data sends
     * msgUseTheme. A null response, a download report or a parse failure sends nothing.
     */
    final void sendLikeOrDownload(Context context, String themeId, boolean like) {

        String url = ApiUrls.getThemeDetailUrl() + "?theme_id=" + themeId;
        // 喜欢某个主题
        if (like) {
            url += "&type=like";
        } else {
            url += "&type=download";
        }
        String result = HttpUtils.httpGet(url);
        Log.e(tag, "getOnlineThemes  result=" + result);

        if (result == null)
            return;

        try {
            JSONObject resultObj = new JSONObject(result);
            if (resultObj != null && resultObj.has("data")) {
                String data = resultObj.getString("data");
                if (data != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject != null && jsonObject.has("data")) {
                        if (like) {
                            handler.sendEmptyMessage(msgUseTheme);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs sendLikeOrDownload on a ThemeReportThread.
     */
    private void reportLikeOrDownload(String themeId, boolean like) {

        new ThemeReportThread(this, themeId, like).start();
    }

    private void readThemeFromIntent() {
        String id = getIntent().getStringExtra(ThemeActivity.themeIdKey);
        if (id != null) {
            theme = ThemeManager.getInstance().findTheme(id);
        }

        // Without a known theme the activity finishes. initViews still checks theme for null,
        // because finish does not stop onCreate from continuing.
        if (theme == null) {
            finish();
        }

        ThemeInfo localTheme = ThemeManager.getInstance().findDownloadedTheme(id);
        if (localTheme != null) {
            installedVersion = localTheme.version;
        }
    }

    private void initViews() {

        if (theme == null)
            return;

        gallery = (LinearLayout)findViewById(R.id.gallery);

        downloadButton = (TextView)findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(theme.name);

        ((TextView)findViewById(R.id.description)).setText(theme.description);

        TextView size = (TextView)findViewById(R.id.theme_size);
        size.setText("" + theme.size);

        String rawNum;
        TextView num = (TextView)findViewById(R.id.theme_download_num);
        // The count comes from a fresh ThemeManager lookup; if the theme is no longer registered,
        // the field is left blank.
        ThemeInfo theInfo = ThemeManager.getInstance().findTheme(theme.themeId);
        if (theInfo != null) {
            rawNum = theInfo.downloadCount + "";
            num.setText(rawNum);
        } else {
            num.setText("");
        }

        likeButton = (ImageView)findViewById(R.id.btn_theme_like);

        likeButton.setOnClickListener(this);
        // The like state is a boolean preference keyed by the theme id plus "|like"; heart_blue
        // means not yet liked and heart_blue_2 means liked.
        if (!PrefsUtil.read(this, theme.themeId + "|like", false)) {
            likeButton.setImageResource(R.drawable.heart_blue);
        } else {
            likeButton.setImageResource(R.drawable.heart_blue_2);
        }

        // Delayed by 500 ms because loadGallery sizes images from the gallery's height, which is 0
        // until the first layout pass has run.
        handler.postDelayed(new ThemeGalleryTask(this), 500);

    }

    final void refreshTheme() {

        theme = ThemeManager.getInstance().findTheme(theme.themeId);

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(theme.name);

        ((TextView)findViewById(R.id.description)).setText(theme.description);
    }

    final void loadGallery() {
        // Width keeps a 720:1280 portrait ratio from the measured height; for example, a 640 px
        // gallery gives 360 px wide images.
        int h = gallery.getHeight();
        int w = h * 720 / 1280;
        gallery.removeAllViews();

        ArrayList array = theme.localImages;

        boolean medias = true;

        // Local image URIs take priority; when there are none, the remote preview URLs are used
        // and loaded through ImageLoader.
        if (array == null || (array.size() == 0)) {
            array = theme.breviaries;
            medias = false;
        }

        for (int i = 0; i < array.size(); i++) {
            String url = (String)array.get(i);

            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            lp.leftMargin = 5;
            lp.rightMargin = 5;

            gallery.addView(image, lp);
            image.setBackgroundColor(Color.WHITE);
            // The placeholder shows until the URI or the loader's callback replaces it.
            image.setImageResource(R.drawable.loading_img);
            if (medias) {
                Uri uri = Uri.parse(url);
                image.setImageURI(uri);
            } else {
                if (url != null) {
                    if (imageLoader == null) {
                        // Created lazily and reused for every preview; onDestroy clears its
                        // callback.
                        imageLoader = new ImageLoader();
                    }
                    imageLoader.loadImage(url, new ThemeDetailImageCallback(this, image));
                }
            }
        }

    }

    /**
     * Any theme: disabled while downloading. Current theme: "Update" if the installed version
     * differs, else a disabled "Using". Other themes: "Update" or "Use" if a local copy exists,
     * else "Download and use" with the size.
     */
    final void updateButtonState() {
        String currentTheme = ThemeManager.getInstance().getCurrentThemeId();
        if (theme.themeId.equals(currentTheme) && !downloading) {
            if ((installedVersion != null) && !installedVersion.equals(theme.version)) {
                String res = getResources().getString(R.string.theme_btn_update);
                downloadButton.setText(res);
                downloadButton.setEnabled(true);

            } else {
                String res = getResources().getString(R.string.theme_btn_Using);
                downloadButton.setText(res);
                downloadButton.setEnabled(false);
            }

        } else {
            if (downloading) {
                String res = getResources().getString(R.string.theme_btn_downloading);
                downloadButton.setText(res);
                downloadButton.setEnabled(false);

            } else if (ThemeManager.getInstance().findDownloadedTheme(theme.themeId) != null) {
                if (installedVersion != null && !installedVersion.equals(theme.version)) {
                    // updateTheme
                    String res = getResources().getString(R.string.theme_btn_update);
                    downloadButton.setText(res);
                    downloadButton.setEnabled(true);
                } else {
                    String res = getResources().getString(R.string.theme_btn_use);
                    downloadButton.setText(res);
                    downloadButton.setEnabled(true);
                }

            } else {
                String res = getResources().getString(R.string.theme_btn_download_and_use);
                downloadButton.setText(res + "(" + theme.size + ")");
                downloadButton.setEnabled(true);
            }
        }
    }

    /**
     * An update downloads the listed theme's file, the newer version.
     */
    private void onDownloadClick() {
        // Checked before the local-copy test, so an outdated local copy is downloaded again rather
        // than applied.
        if ((installedVersion != null) && !installedVersion.equals(theme.version)) {
            // update theme
            startDownload();
        }

        else if (ThemeManager.getInstance().findDownloadedTheme(theme.themeId) != null) {
            useTheme();

        } else {

            startDownload();
        }

        // Runs right after startDownload has set downloading, so the button switches to the
        // disabled downloading label at once.
        updateButtonState();
    }

    final void downloadFile() {
        // Example: theme id 42 is saved as 42.theme in the temp dir.
        themeFilePath = AppStorageDirs.getTempDir() + File.separator + theme.themeId + ".theme";

        // The id becomes part of the path, so an id such as "../x" would resolve outside the temp
        // dir. Such paths end the download at once with msgDownloadDone, and nothing is fetched.
        if (!isInsideDir(new File(String.valueOf(AppStorageDirs.getTempDir())), new File(themeFilePath))) {
            downloading = false;
            handler.sendEmptyMessage(msgDownloadDone);
            return;
        }

        int result = HttpUtils.downloadFile(theme.downloadUrl, themeFilePath);

        // Cleared before any message is sent, so the handler's button update sees the finished
        // state.
        downloading = false;
        if (result == 0) {
            handler.sendEmptyMessage(msgDownloadDone);
        } else {
            reportLikeOrDownload(theme.themeId, false);
            handler.sendEmptyMessage(msgThemeLoaded);
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended so that a sibling such as /tmp/themes2/a does not match
            // the base /tmp/themes. The base path itself, having no trailing separator, does not
            // match either.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A failure to canonicalise counts as outside the directory.
            return false;
        }
    }

    final void applyDownloadedTheme() {
        ThemeManager.getInstance().installTheme(themeFilePath, theme.themeId);
        // Recorded so the button stops offering an update for this version.
        installedVersion = theme.version;
        updateButtonState();
    }

    final void useTheme() {
        if (ThemeManager.getInstance().applyTheme(this, theme.themeId)) {
            Toast.makeText(this, R.string.set_theme_success, Toast.LENGTH_SHORT).show();

            // 应用一个主题成功，向后台发送一次应用主题
            AdClickTracker.logEvent("THEME_USE");
        } else {
            Toast.makeText(this, R.string.set_theme_failed, Toast.LENGTH_SHORT).show();
        }
        updateButtonState();
    }

    public void startDownload() {

        downloading = true;
        new ThemeDownloadThread(this).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_btn:
                onDownloadClick();
                break;

            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_theme_like:
                // likeEnabled turns false on the first like tap, so further taps send no second
                // request while it stays off.
                if (!likeEnabled) {
                    return;
                }
                // An already-liked theme only gets the like_failed toast.
                if (!PrefsUtil.read(this, theme.themeId + "|like", false)) {
                    likeEnabled = false;
                    reportLikeOrDownload(theme.themeId, true);

                } else {
                    Toast.makeText(this, R.string.like_failed, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_detail_layout);
        Log.d("Activity", getClass().getName().toString());

        readThemeFromIntent();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageLoader != null) {
            imageLoader.setCallback(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
        // Refreshed on every resume, since the current theme or the downloads may have changed
        // while another screen was in front.
        updateButtonState();
    }

}
