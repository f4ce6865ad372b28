/*
 * Test stand-in: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its
 * method signatures, and the SDK 35 jar that the tests run against lacks it. Only its name is
 * needed.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
