/*
 * Runs an app search for the query, then posts the result list to the page handler under
 * msgSearchApps. SearchHandler passes lists with that code to showApps.
 */
package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class SearchAppsRunnable implements Runnable
{

	@Override
	public void run()
	{
		ArrayList arraylist = page.searchApps(query);
		Message message = new Message();
		message.what = page.msgSearchApps;
		message.obj = arraylist;
		page.handler.sendMessage(message);
	}

	SearchAppsRunnable(SearchPage searchPage, String s)
	{
		page = searchPage;
		query = s;
	}

	final SearchPage page;
	final String query;
}
