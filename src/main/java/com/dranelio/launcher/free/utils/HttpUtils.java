/*
 * Runs blocking HTTP requests with the Apache client and HttpURLConnection, and returns response
 * text, download codes or sizes. httpGet first passes its URL through appendCommonParams, so every
 * GET sent through it carries device, app and network parameters; the other requests send the URL
 * unchanged. Each request makes one attempt despite the retry loops, and a failed request shows up
 * as a null or zero result instead of an exception. startPopupCheck runs PopupConfigFetcher on a
 * new thread, which updates the shared popupEnabled flag. The request methods block, so callers
 * must keep them off the main thread.
 */
package com.dranelio.launcher.free.utils;

import android.content.Context;
import android.util.Log;

import com.dranelio.launcher.free.LaucherApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();
    
    // 服务器配置的popup开关
    public static boolean popupEnabled = true;
    
    /**
	 * 执行Get http请求 访问url，返回string。
	 */
	public static String httpGet(String urlStr) {
		// Adds the shared parameters before the request; appendCommonParams chooses the ? or &
		// separator.
		urlStr = appendCommonParams(urlStr);
		
		String result = null;
		Log.e(TAG, "httpRequest url=" + urlStr);
		// 重发次数
		int repeatTime = 1;
		BufferedReader inBr = null;

		for (int i = 0; i < repeatTime; i++) {
			boolean exception = false;
			// 循环请求一定次数，直到成功
			try {
				// 使用UTF-8编码
				String utf8Url = new String(urlStr.getBytes(), "UTF-8");

				HttpClient httpclient = new DefaultHttpClient();
				// 实例化 HTTP 方法
				HttpGet httpget = new HttpGet(utf8Url);

				// 设置超时时间
				int timeOut = 15000;
				HttpConnectionParams.setConnectionTimeout(
						httpclient.getParams(), timeOut);
				HttpConnectionParams.setSoTimeout(httpclient.getParams(),
						timeOut);
				httpclient.getParams();

				// The status code is not checked, so the body of any response, error pages
				// included, becomes the result.
				HttpResponse response = httpclient.execute(httpget);

				inBr = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer jsonTxtBuf = new StringBuffer("");
				String line;

				// readLine strips line breaks, so a multi-line body comes back joined into one
				// line with no separators.
				while ((line = inBr.readLine()) != null) {
					jsonTxtBuf.append(line);
				}
				inBr.close();

				result = jsonTxtBuf.toString();

				// Leaving from inside try still runs finally, which closes the reader a second
				// time; a second close on a BufferedReader has no effect.
				break;
			} catch (Exception ex) {
				// Any failure, such as a malformed URL or a connect or read timeout after 15
				// seconds, leaves result null.
				exception = true;
			} finally {
				// 最后关闭打开的socket端口
				if (inBr != null) {
					try {
						inBr.close();
					} catch (IOException e) {

					}
				}
			}

			// 如果没有异常并已经获得数据，则跳出重发的循环
			if (exception == false && result != null)
				break;

			// 如果到了此处，则认为发生异常，在解析错误信息之前将数据置为空
			result = null;
		}
		Log.e(TAG, "httpRequest return=" + result);
		return result;
	}
	
	/**
	 * 设置user agent
	 */
	public static String httpGetWithUserAgent(String userAgent, String urlStr) {
		// Same single-attempt GET as httpGet, but the URL is sent without the common parameters.
		// The User-Agent header is added only when userAgent is non-empty.
		String result = null;
		Log.e(TAG, "httpRequest url=" + urlStr);
		// 重发次数
		int repeatTime = 1;
		BufferedReader inBr = null;

		for (int i = 0; i < repeatTime; i++) {
			boolean exception = false;
			// 循环请求一定次数，直到成功
			try {
				// 使用UTF-8编码
				String utf8Url = new String(urlStr.getBytes(), "UTF-8");

				HttpClient httpclient = new DefaultHttpClient();
				// 实例化 HTTP 方法
				HttpGet httpget = new HttpGet(utf8Url);
				
				if (userAgent != null && !userAgent.equals("")) {
					httpget.addHeader("User-Agent", userAgent);
				}
				
				// 设置超时时间
				int timeOut = 15000;
				HttpConnectionParams.setConnectionTimeout(
						httpclient.getParams(), timeOut);
				HttpConnectionParams.setSoTimeout(httpclient.getParams(),
						timeOut);
				httpclient.getParams();

				Log.e("InmobiHelper", "httpRequest url=" + urlStr);
				HttpResponse response = httpclient.execute(httpget);

				inBr = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));
				StringBuffer jsonTxtBuf = new StringBuffer("");
				String line;

				while ((line = inBr.readLine()) != null) {
					jsonTxtBuf.append(line);
				}
				inBr.close();

				result = jsonTxtBuf.toString();

				break;
			} catch (Exception ex) {
				exception = true;
			} finally {
				// 最后关闭打开的socket端口
				if (inBr != null) {
					try {
						inBr.close();
					} catch (IOException e) {

					}
				}
			}

			// 如果没有异常并已经获得数据，则跳出重发的循环
			if (exception == false && result != null)
				break;

			// 如果到了此处，则认为发生异常，在解析错误信息之前将数据置为空
			result = null;
		}
		Log.e(TAG, "httpRequest return=" + result);
		return result;
	}
	
	/**
	 * POSTs jsonData as the body with a JSON content type and 30-second timeouts. Only a 200
	 * response yields its body; any other status or any exception returns null.
	 */
	public static String httpPostJson(String userAgent, String url, String jsonData) {
		// 重发次数
		int repeatTime = 1;
		boolean success = false;
		String result = null;
		
		for (int i = 0; i < repeatTime && !success; i++) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				httppost.addHeader("Content-Type", "application/json");
				if (userAgent != null && !userAgent.equals("")) {
					httppost.addHeader("User-Agent", userAgent);
				}
				httppost.setEntity(new StringEntity(jsonData));
		        // 设置超时时间
		        int timeOut = 30000;
		        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeOut);
		        HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeOut);

		        // 获取请求返回
		        HttpResponse response = httpclient.execute(httppost);

		        // 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
					success = true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Sends each names[j]=values[j] pair as a UTF-8 form body. values must be at least as long as
	 * names; otherwise the index error is caught and null is returned. Any response, whatever its
	 * status, counts as success.
	 */
	public static String httpPostForm(String urlStr, String[] names, String[] values) {
		// 重发次数
		int repeatTime = 1;
		boolean success = false;
		String result = null;
		
		for (int i = 0; i < repeatTime && !success; i++) {
			BufferedReader inBr = null;

			try {
				HttpClient httpclient = new DefaultHttpClient();
				// 实例化 HTTP 方法
				HttpPost httppost = new HttpPost(urlStr);

		        List<NameValuePair> params = new ArrayList<NameValuePair>();
		        for (int j = 0; j < names.length; j++) {
		        	params.add(new BasicNameValuePair(names[j], values[j]));
		        }
		        httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		        // 设置超时时间
		        int timeOut = 15000;
		        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeOut);
		        HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeOut);

		        // 获取请求返回
		        HttpResponse response = httpclient.execute(httppost);

				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					response.getStatusLine().toString();
				}
				// 无论状态码如何都读取返回内容
				result = EntityUtils.toString(response.getEntity());
				success = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// 最后关闭打开的socket端口
				if (inBr != null) {
					try {
						inBr.close();
					} catch (IOException e) {}
				}
			}
		}
			
		return result;
	}
	
	/**
	 * Returns at once; the fetched value appears later in popupEnabled.
	 */
	public static void startPopupCheck() {
		new Thread(new PopupConfigFetcher()).start();
	}
	
	/**
     * 下载文件
     * @param url 文件地址
     * @param filename 文件路径+文件名
     * @return 0表示失败,1表示下载成功,-1表示文件已存在且大小一致
    */
    public static int downloadFile(String url, String filename) {
    	Log.e(TAG, "downloadFile url=" + url + ", path=" + filename);
    	
    	// An existing file is kept only when its byte count, taken from available(), equals the
    	// server's Content-Length from getFileSize. That check costs an extra request. In any
    	// other case the download below rewrites the file.
    	File file = new File(filename);
        
    	// 先判断文件是否已存在且所在分区总空间>1k
        if (file.exists() && file.getTotalSpace() > 1024) {
        	// 再判断文件大小是否正确
        	try {
        		FileInputStream fis = new FileInputStream(file);
        		int size = fis.available();
        		fis.close();
        		if (size == getFileSize(url)) {
        			Log.e(TAG, "downloadFile file size ok");
        			return -1;
        		}
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        		// If the existing file cannot be read, no download is attempted and 0 is returned.
        		return 0;
        	} catch (IOException e) {
        		e.printStackTrace();
        		return 0;
        	}
        }
        
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            URL connUrl = new URL(url);
            connection = (HttpURLConnection) connUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            
            in = connection.getInputStream();
            // FileOutputStream truncates an existing file, so an earlier copy of the wrong size is
            // replaced, not appended to.
            out = new FileOutputStream(filename);
            // 8 << 10 is 8192, an 8 KB buffer. The loop writes only positive counts and stops when
            // read returns -1 at end of stream.
            byte[] buf = new byte[8 << 10];
            int readCount;
            do {
                readCount = in.read(buf);
                if (readCount > 0) {
                    out.write(buf, 0, readCount);
                }
            } while (readCount != -1);
            out.close();
            
            // The finally block still runs after this return: it closes the streams again and
            // disconnects.
            return 1;
        } catch (IOException e) {
            Log.e(TAG, "downloadFile IOException " + e.getMessage());
        }
        catch (Exception e) {
        	 Log.e(TAG, "downloadFile Exception " + e.getMessage());
        } finally {
        	try {
        		if (out != null) out.close();
        		if (in != null) in.close();
        	} catch (IOException e) {}
        	if (connection != null) connection.disconnect();
        }

        return 0;
    }
    
    /**
     * Returns the Content-Length of a 200 response, 0 for any other status or failure, and -1 when
     * the server sends no length, which is what getContentLength returns then.
     */
    public static long getFileSize(String urlStr) {
    	long fileSize = 0;
        try {
        	URL connUrl = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) connUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            // Requests an uncompressed body, so Content-Length counts the same bytes that
            // downloadFile writes.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Referer", urlStr);
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            if (connection.getResponseCode() == 200) {
            	fileSize = connection.getContentLength();
             }

        }
        catch (IOException e) {
        	Log.e(TAG, "getFileSize IOException " + e.getMessage());
        }
        catch (Exception e) {
        	Log.e(TAG, "getFileSize Exception " + e.getMessage());
        }

        return fileSize;
    }
	
	public static String appendCommonParams(String url) {
		Context context = LaucherApplication.getInstance();
		
		// 添加参数
		StringBuilder params = new StringBuilder();
		if (url.indexOf("?") >= 0) {
			params.append("&");
		} else {
			params.append("?");
		}
		// Whenever PrefsUtil.isWifi is false, the network is reported as 2/3/4G.
		String networkType = "2/3/4G";
		if (PrefsUtil.isWifi(context)) {
			networkType = "wifi";
		}
		// The values are inserted without URL encoding. root uses %d, so getRootStatus must return
		// an integer type or String.format throws.
		String userParams = String.format("deviceId=%s&root=%d&system=%s&version=%s&network=%s&ip=%s&language=%s&channel=%s&package=%s",
				PrefsUtil.getDeviceId(context),
				PrefsUtil.getRootStatus(),
				PrefsUtil.getSystemVersion(),
				PrefsUtil.getAppVersionName(context),
				networkType,
				PrefsUtil.getIp(),
				PrefsUtil.getLanguage(context),
				ApiUrls.CHANNEL,
				context.getPackageName()); 
		
		params.append(userParams);
		return url + params.toString();
	}
}
