/*
 * Implements ItemListener for SearchPage with empty callbacks, so start, result and end events for
 * a BoostItem are accepted and ignored. The stored page is not read within this class.
 */
package com.dranelio.launcher.free.widget;

import com.dranelio.launcher.free.BoostItemState;
import com.dranelio.launcher.free.ItemListener;

class SearchPageEventListener implements ItemListener
{

	@Override
	public void onItemStart(BoostItem boostitem)
	{
	}

	@Override
	public void onItemResult(BoostItem boostitem, BoostItemState boostitemstate)
	{
	}

	@Override
	public void onItemEnd(BoostItem boostitem)
	{
	}

	SearchPageEventListener(SearchPage searchPage)
	{
		this.page = searchPage;
	}

	final SearchPage page;
}
