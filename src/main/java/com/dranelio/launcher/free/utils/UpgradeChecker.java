/*
 * Checks the server for a newer app version and, when one exists, shows a dialog that can open the
 * apk URL. checkUpdate stores the callback and starts UpgradeCheckThread. That thread runs
 * checkForUpdate, which makes the blocking request and validates the nested JSON reply. On failure
 * or when the app is current, it reports a STATUS code to the callback. Otherwise it saves the
 * version name, apk URL and notes in fields and posts ShowUpgradeDialogTask to the handler.
 * checkUpdateOncePerDay limits automatic checks to one per calendar day, using a stored date
 * string.
 */
package com.dranelio.launcher.free.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.dranelio.launcher.free.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeChecker {
	/**
	 * Created by the first getInstance call, on that caller's thread, which also sets the thread
	 * of the handler below.
	 */
	private static UpgradeChecker instance = null;
	
	/**
	 * Values passed to the callback. Finding a newer version calls no callback and shows the
	 * dialog instead.
	 */
	public static int STATUS_LATEST = 1; // 当前是最新版本
	public static int STATUS_NETWORK_ERROR = 2; // 网络异常
	public static int STATUS_INVALID_RESPONSE = 3; // 服务器返回数据错误
	private static String updateTimeKey = "check_update_time";
    
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs this
     * object. The first getInstance call must therefore come from a thread with a Looper, and the
     * upgrade dialog is shown on that thread.
     */
    private Handler handler = new Handler();
	private String versionName;
    private String apkUrl;
    private String upgradeInfo;
	/**
	 * Shared by all checks: checkUpdate replaces it on each call, and checkUpdateOncePerDay sets
	 * it to null. A check that is already running reports to whichever callback is current when it
	 * finishes.
	 */
	UpgradeCallback listener;
	
    public static UpgradeChecker getInstance() {
    	if (instance == null) {
    		instance = new UpgradeChecker();
    	}
    	return instance;
    }
    
	final void checkForUpdate(Context context) {
		// The URL gets ?version_code=N, and httpGet then adds the common parameters after &, for
		// example …?version_code=16&deviceId=….
		String responseString = HttpUtils.httpGet(ApiUrls.getCheckUpdateUrl() + "?version_code=" + PrefsUtil.getVersionCode(context));
		
		Log.i("CheckUpgrade", "CheckUpgrade=" + responseString);
        
        // httpGet returns null only when the request itself fails, so any received body, even an
        // error page, goes on to JSON parsing.
        if (responseString == null) {
        	// 服务器返回异常
        	if (listener != null) {
        		listener.onUpgradeResult(STATUS_NETWORK_ERROR);
        	}
        	return;
        }
        
        try
        {
        	JSONObject responseObject = new JSONObject(responseString);
        	if (responseObject == null) {
        		// 服务器返回异常数据
            	if (listener != null) {
            		listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
            	}
            	return;
        	}

        	if (!responseObject.has("data")) {
        		// 服务器返回异常数据
            	if (listener != null) {
            		listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
            	}
            	return;
        	}
        	
        	// getString also accepts a nested object and returns its JSON text, so data may arrive
        	// either as an object or as a string holding JSON; both are parsed again below.
        	responseString = responseObject.getString("data");
        	if (responseString == null) {
        		// 服务器返回异常数据
            	if (listener != null) {
            		listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
            	}
            	return;
        	}
        	
        	responseObject = new JSONObject(responseString);
        	if (responseObject == null) {
        		// 服务器返回异常数据
            	if (listener != null) {
            		listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
            	}
            	return;
        	}
        	
        	if (!responseObject.has("is_latest")) {
        		// 服务器返回异常数据
        		if (listener != null) {
        			listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
        		}
        		return;
        	}
        	
        	// getBoolean also accepts the strings "true" and "false"; any other value throws
        	// JSONException and is reported as an invalid response.
        	if (responseObject.getBoolean("is_latest")) {
        		// 已是最新版本
            	if (listener != null) {
            		listener.onUpgradeResult(STATUS_LATEST);
            	}
            	return;
        	}
        	
        	if (!responseObject.has("version_name")) {
        		// 服务器返回异常数据
        		if (listener != null) {
        			listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
        		}
        		return;
        	}
        	
        	// 获取更新信息
            versionName = responseObject.getString("version_name");
        	if (!responseObject.has("apk")) {
        		// 服务器返回异常数据
        		if (listener != null) {
        			listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
        		}
        		return;
        	}

            // versionName is already stored at this point, so a reply that fails a later check
            // still overwrites it even though no dialog is shown.
            apkUrl = responseObject.getString("apk");
            if (!responseObject.has("upgrade_info")) {
            	// 服务器返回异常数据
        		if (listener != null) {
        			listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
        		}
        		return;
        	}
            
            upgradeInfo = responseObject.getString("upgrade_info");
        	
            // The fields set above must be in place before this post, because the dialog and the
            // confirm button read them later on the handler's thread.
            handler.post(new ShowUpgradeDialogTask(this, context));
            
        }
        catch (JSONException e)
        {
        	// Type mismatches and unparsable text from any parsing step above end up here as an
        	// invalid response.
        	e.printStackTrace();
        	// 返回数据解析异常
        	if (listener != null) {
        		listener.onUpgradeResult(STATUS_INVALID_RESPONSE);
        	}
        }        
        
	}
	
	final void showUpgradeDialog(Context context) {

    	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // The upgrade_prompt string is formatted with the version name from the server.
        dialog.setTitle(context.getString(R.string.upgrade_prompt, versionName));
        dialog.setMessage(upgradeInfo);
        dialog.setPositiveButton(R.string.upgrade_confirm,
            new UpgradeConfirmListener(this, context));
        dialog.setNegativeButton(R.string.upgrade_cancel,
            new UpgradeCancelListener(this));
        dialog.show();
	 }

	 final void openDownloadPage(Context context) {
		 Intent intent = new Intent();
		 // Opens the apk URL from the last successful reply with ACTION_VIEW, and the system picks
		 // the activity that handles it.
		 intent.setData(Uri.parse(this.apkUrl));
		 intent.setAction(Intent.ACTION_VIEW);
		 context.startActivity(intent);  	
	 }
	 
    /**
     * 一天检查一次更新
     */
	public void checkUpdateOncePerDay(Context context) {
    	// Compares today's yyyy-MM-dd string with the stored one. When no date is stored yet, the
    	// default never matches a formatted date, so the first call always checks.
    	String lastUpdateTime = PrefsUtil.getString(context, updateTimeKey, "");
    	String today = getTodayDate();
    	if (!today.equals(lastUpdateTime)) {
    		// 今天还没检查更新
            checkUpdate(context, null);
            // The date is saved as soon as the check thread starts, not when the check succeeds,
            // so a failed check still uses up that day's check.
            PrefsUtil.putString(context, updateTimeKey, today);
    	}
	}

    public void checkUpdate(Context context, UpgradeCallback callback) {
    	listener = callback;
    	new UpgradeCheckThread(this, context).start();
    }
    
    /**
     * 获取今天日期
     */
    public String getTodayDate() {
    	// Formats in the device's default time zone, so the day changes at local midnight.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	long current = System.currentTimeMillis();
    	return sdf.format(new Date(current));
    }
}
