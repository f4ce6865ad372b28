/*
 * Lists online themes page by page and tracks whether a newer theme set exists. On create it
 * starts two worker threads, one through startLoading and one through checkNewThemes.
 * loadOnlineThemes fetches a page with a blocking HTTP GET, parses it into ThemeInfo objects,
 * registers each with ThemeManager and posts the page to handler as a stateRefresh message, or
 * posts stateLoadMore on any failure. Version strings in preferences link the screens: a page-1
 * load saves the latest version, onResume copies it to the current version, and hasNewTheme
 * reports true until the two match.
 */
package com.dranelio.launcher.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dranelio.launcher.free.data.InMobiAd;
import com.dranelio.launcher.free.data.InMobiHelper;
import com.dranelio.launcher.free.data.ThemeInfo;
import com.dranelio.launcher.free.data.ThemeManager;
import com.dranelio.launcher.free.utils.ApiUrls;
import com.dranelio.launcher.free.utils.HttpUtils;
import com.dranelio.launcher.free.utils.PrefsUtil;
import com.dranelio.launcher.free.utils.ScreenUtil;
import com.dranelio.launcher.free.widget.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeActivity extends Activity implements View.OnClickListener {

    /**
     * Preference keys for the latest version seen from the server and the version the user has
     * already viewed; hasNewTheme compares the two.
     */
    public static String latestDataVersionKey = "latest_data_version";
    public static String currentDataVersionKey = "current_data_version";

    /**
     * Intent extra that carries a theme id; ThemeDetailActivity reads the id under this key.
     */
    public static String themeIdKey = "theme_id";

    private final static String tag = ThemeActivity.class.getSimpleName();

    ListView themeList;
    ProgressBar loadingProgress;
    ImageView errorImage;
    RefreshableView refreshableView;
    
    ImageLoader imageLoader;
    LayoutInflater inflater;

    ThemeListAdapter themeAdapter;
    private int itemWidth;
    private int itemHeight;
    private String currentThemeId;

    HashMap themeMap = new HashMap();
    ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
    ArrayList ads = new ArrayList();

    /**
     * loadPending stays true from the start of a load until a non-null response arrives, so a
     * failed request leaves it set; dataLoaded turns true only after a whole page parses.
     */
    boolean loading = false;
    boolean dataLoaded = false;
    boolean adImpressionSent = false;
    boolean loadPending = true;
    private final int stateRefresh = 1;
    private final int stateLoadMore = 2;

    /**
     * Receives stateRefresh (a page of results, with arg1 = 1 for the first page) and
     * stateLoadMore (any failure) from the loading code.
     */
    Handler handler = new ThemeHandler(this);
    /**
     * Next page to request, starting at 1; loadOnlineThemes advances it after each response that
     * contains a data array.
     */
    int page = 1;

    ImageCallback themeCallback = new ThemeImageCallback(this);
    View.OnClickListener itemClickListener = new ThemeItemClickListener(this);
    View.OnClickListener adClickListener = new AdBannerClickListener(this);
    
    InMobiAd bannerAd;
    String deviceId;
    
    public static void saveLatestVersion(String version) {

        LaucherApplication context = LaucherApplication.getInstance();
        PrefsUtil.save(context, latestDataVersionKey, version);
        Log.e(tag, "checkHasNewTheme  setLatestDataVersion  write latestVersion = " + version);
    }
    
    /**
     * Returns true when either stored version is missing, so a fresh install reports new themes.
     * Returns false only when both exist and are equal strings, e.g. latest "5" and current "5".
     */
    public static boolean hasNewTheme(){
    	
    	boolean res = true;
    	LaucherApplication context = LaucherApplication.getInstance();
    	
    	String curVersion = PrefsUtil.read(context, currentDataVersionKey, null);
        if(curVersion == null){
            Log.e(tag, "checkHasNewTheme  true  read curVersion == null");
            return res;
        }
        
        String latestVersion = PrefsUtil.read(context, latestDataVersionKey, null);
        if(latestVersion == null){
    		Log.e(tag, "checkHasNewTheme  true  read latestVersion == null");
    		return res;
        }
        
        if(latestVersion.equals(curVersion)){
        	Log.e(tag, "checkHasNewTheme  false  equals");
        	res = false;
        }else{
        	Log.e(tag, "checkHasNewTheme  true");
        	res = true;
        }
        	
    	return res;
    }

    /**
     * get theme info from server; one page at a time, so two stops at the bottom fetch two pages
     */
    final synchronized void loadOnlineThemes(Context context) {
        // Synchronized on the activity, so overlapping calls run one after another and never read
        // the same page value at once; the HTTP call blocks the calling thread.
        loadPending = true;
        // Example: on the third page the request is the theme list URL plus "?page=3".
        String result = HttpUtils.httpGet(ApiUrls.getThemeListUrl() + "?page=" + page);
        Log.e(tag, "getOnlineThemes  result=" + result);
        if (result == null){
            handler.sendEmptyMessage(stateLoadMore);
            return;
        }
        // From here on, a missing "data" key is reported as a parse failure is, and leaves
        // dataLoaded as it was.
        loadPending = false;
        // The page is handed to the list on the main thread (ThemeHandler), so the list never
        // sees `themes` change while it draws.
        ArrayList<ThemeInfo> loaded = new ArrayList<ThemeInfo>();
        // arg1 for the refresh message: 1 marks a first-page result and 0 a later one. It is
        // captured before page is advanced.
        int firstPage = page == 1 ? 1 : 0;
        try {
            JSONObject resultObj = new JSONObject(result);
            if (resultObj == null || !resultObj.has("data")) {
                handler.sendEmptyMessage(stateLoadMore);
                return;
            }
            // The outer "data" value is read as a string and parsed again, so the response nests
            // one JSON object inside another, with the theme array under the inner "data".
            String tempResult = resultObj.getString("data");
            if (tempResult == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(tempResult);
            if (jsonObject == null || !jsonObject.has("data")) {
                handler.sendEmptyMessage(stateLoadMore);
                return;
            }
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray == null) {
                return;
            }
            // Page 1 replaces the list and later pages append. `page` advances before the items
            // are parsed, so a failure partway keeps the increment.
            if (page == 1) {
                // The list comes newest first, so its first theme carries the latest version.
                if (jsonArray.length() > 0) {
                    saveLatestVersion(jsonArray.getJSONObject(0).getString("version"));
                }
            }
            page++;
            // Any missing or wrong-typed field makes a get call throw, which drops the whole page;
            // themes parsed before the failure stay registered in ThemeManager but are never
            // delivered.
            for (int i = 0; i < jsonArray.length(); i++) {
                ThemeInfo info = new ThemeInfo();
                JSONObject object = (JSONObject)jsonArray.get(i);
                // Server field names differ from ThemeInfo's: "describe" becomes description,
                // "theme" the download URL, "show" showImage and "breviary" the list of preview
                // images.
                info.themeId = object.getString("theme_id");
                info.name = object.getString("name");
                info.banner = object.getString("banner");
                info.description = object.getString("describe");
                info.downloadUrl = object.getString("theme");
                info.showImage = object.getString("show");
                info.size = object.getString("size");
                info.version = object.getString("version");
                info.likeCount = object.getInt("like");
                info.downloadCount = object.getInt("download");
                JSONArray breviaryArray = object.getJSONArray("breviary");
                if (breviaryArray != null) {
                    info.breviaries.clear();
                    for (int j = 0; j < breviaryArray.length(); j++) {
                        String breviary = (String)breviaryArray.get(j);
                        info.breviaries.add(breviary);
                    }
                }
                loaded.add(info);
                ThemeManager.getInstance().put(info.themeId, info);
            }

        } catch (JSONException e) {
            handler.sendEmptyMessage(stateLoadMore);
            e.printStackTrace();
            return;
        }

        dataLoaded = true;
        // Reached only after the full page parses, with arg1 from firstPage and the parsed list as
        // the message object.
        handler.sendMessage(handler.obtainMessage(stateRefresh, firstPage, 0, loaded));
        
    }

    private void startLoading() {
        new Thread(new ThemeAdLoader(this)).start();
    }

    final void refresh() {

        checkNewThemes(this);
    }

    final void refreshList() {
        themeAdapter.notifyDataSetChanged();
    }

    private void initViews(){
        inflater = LayoutInflater.from(this);

        loadingProgress = (ProgressBar)findViewById(R.id.loading_progressbar);
        errorImage = (ImageView)findViewById(R.id.img_connect_error);
        refreshableView = (RefreshableView)findViewById(R.id.refreshable_view);

        themeList = (ListView)findViewById(R.id.listview_theme);
        themeAdapter = new ThemeListAdapter(this);
        
        findViewById(R.id.selector_downloaded).setOnClickListener(this);
        
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }

        startLoading();
        
        int screenWidth = ScreenUtil.getScreenWidth();
        ScreenUtil.getScreenHeight();
        // Two columns share the screen minus 30 px of spacing, and each item keeps a 720:1280
        // portrait ratio. For example, a 1080 px screen gives 525 x 933, because integer division
        // drops the fraction.
        itemWidth = (screenWidth - 30) / 2;
        itemHeight = itemWidth * 1280 / 720;
        
        themeList.setOnScrollListener(new ThemeScrollListener(this));
        
        refreshableView.setOnRefreshListener(new ThemeRefreshListener(this), 0);
        checkNewThemes(this);

    }
   
    public void checkNewThemes(Context context) {     
        new ThemeListThread(this, context).start();
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.selector_downloaded:
            Intent intent;
            intent = new Intent(this, ThemeLocalDownloadActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
		
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_list_layout);
        Log.d("Activity", getClass().getName().toString());
        deviceId = InMobiHelper.getUserAgent(this);
        
        initViews();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Null-checked because onCreate never creates a loader; clearing its callback leaves the
        // loader no callback into this destroyed activity.
        if(imageLoader != null){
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
        // Re-read on every resume so the list reflects a theme applied while another screen was in
        // front.
        currentThemeId = ThemeManager.getInstance().getCurrentThemeId();
        themeAdapter.notifyDataSetChanged();
        
        // Marks the latest known version as seen; a version saved by a load that finishes after
        // this resume is copied only on the next resume.
        updateCurrentDataVersion();
    }

    private void updateCurrentDataVersion() {
    	
    	LaucherApplication context = LaucherApplication.getInstance();
    	String latestVersion = PrefsUtil.read(context, latestDataVersionKey, null);
        if(latestVersion == null){
    		Log.e(tag, "checkHasNewTheme  true  read latestVersion == null");
    		return;
        }
        
        // Copying latest into current is what makes hasNewTheme return false.
        PrefsUtil.save(context, currentDataVersionKey, latestVersion);
        PrefsUtil.save(context, latestDataVersionKey, latestVersion);
        Log.e(tag, "checkHasNewTheme  updateCurrentDataVersion  write curVersion = " + latestVersion);
        	
	}
}
