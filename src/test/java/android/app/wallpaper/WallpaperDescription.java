// Stand-in for an API 36 class that Robolectric 4.18.1's WallpaperManager shadow names and SDK 35 lacks.
package android.app.wallpaper;

/**
 * A final class with no members; only its presence under this name matters.
 */
public final class WallpaperDescription {}
