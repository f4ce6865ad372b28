/*
 * Runs a media search for the query, then posts the result list to the page handler under
 * msgSearchMedia. SearchHandler passes lists with that code to showMedia.
 */
package com.dranelio.launcher.free.widget;

import android.os.Message;

import java.util.ArrayList;

class SearchMediaRunnable implements Runnable
{

	@Override
	public void run()
	{
		ArrayList arraylist = page.searchMedia(query);
		Message message = new Message();
		message.what = page.msgSearchMedia;
		message.obj = arraylist;
		page.handler.sendMessage(message);
	}

	SearchMediaRunnable(SearchPage searchPage, String s)
	{
		page = searchPage;
		query = s;
	}

	final SearchPage page;
	final String query;
}
