package com.dranelio.launcher.free;

/**
 * The state that ItemListener.onItemResult reports for a boost tile.
 */
public class BoostItemState {
}
