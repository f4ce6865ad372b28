/*
 * Holds one touch-menu entry: the MenuAction a click dispatches on, its label text, extra data and
 * icon resource.
 */
package com.dranelio.launcher.free.widget;

class MenuItem{
	final Touch3DLayer layer;
	MenuAction action;
	String text;
	String data;
	int iconRes;
	
	public MenuItem(Touch3DLayer layer, MenuAction action, String text, String data, int iconRes){
		this.layer = layer;
		this.action = action;
		this.text = text;
		this.data = data;
		this.iconRes = iconRes;
	}
}
