/*
 * Receives the index chosen in the single-select screen. The color and temperature-unit listeners
 * implement it.
 */
package com.dranelio.launcher.free;

public interface SelectCallback {
    public void onSelect(int selected);
}
