package com.dranelio.launcher.free;

import com.dranelio.launcher.free.widget.BoostItem;

/**
 * Events of a boost run on a tile: start, a result, end.
 */
public interface ItemListener {
	void onItemStart(BoostItem item);

	void onItemResult(BoostItem item, BoostItemState state);

	void onItemEnd(BoostItem item);
}
