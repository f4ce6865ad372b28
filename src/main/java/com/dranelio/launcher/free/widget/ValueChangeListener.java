/*
 * Callback for value changes, either a single int or a float at an index.
 */
package com.dranelio.launcher.free.widget;

public interface ValueChangeListener {
	public void onValueChanged(int value);

	public void onValueChanged(int valueIndex, float value);
}
