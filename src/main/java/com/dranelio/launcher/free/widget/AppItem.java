/*
 * Holds a label and a target string for one entry on a SearchPage.
 */
package com.dranelio.launcher.free.widget;

class AppItem
{
	AppItem(SearchPage searchPage)
	{
		page = searchPage;
	}

	final SearchPage page;
	String label;
	String target;
}
