package com.dranelio.launcher.free.data;

/**
 * The server's rules for the ad rows of the theme list and the wallpaper categories; filled by
 * RuleFetchTask. Until rules arrive, no ad row shows.
 */
public class RuleSet {
    boolean themeAdEnabled = false;
    int themeAdPosition = 0;
    boolean wallpaperAdEnabled = false;
    int wallpaperAdPosition = 0;

    public boolean isThemeAdEnabled() {
        return themeAdEnabled;
    }

    public int getThemeAdPosition() {
        return themeAdPosition;
    }

    public boolean isWallpaperAdEnabled() {
        return wallpaperAdEnabled;
    }

    public int getWallpaperAdPosition() {
        return wallpaperAdPosition;
    }
}
