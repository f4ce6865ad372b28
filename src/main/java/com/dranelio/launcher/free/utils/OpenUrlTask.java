/*
 * Runnable that performs one HttpUtils.httpGet on the URL and discards the response.
 */
package com.dranelio.launcher.free.utils;

final class OpenUrlTask implements Runnable {
	final String url;

	OpenUrlTask(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		HttpUtils.httpGet(url);
	}
}
