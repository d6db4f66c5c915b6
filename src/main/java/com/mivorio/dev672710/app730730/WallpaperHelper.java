/*
 * Version and intent checks for the wallpaper flow, plus a call that opens the system wallpaper
 * picker.
 */
package com.mivorio.dev672710.app730730;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {

    /**
     * The "Set as" chooser exists from API 9 up.
     */
    public static boolean prefersChooser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * True where an activity answers ACTION_SET_WALLPAPER.
     */
    public static boolean hasFallback() {
        // Resolved through the application's PackageManager, so MivorioApplication must already be
        // created.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Opens the wallpaper picker.
     */
    public static void runFallback(Activity activity) {
        // Call only once hasFallback is true; with no activity for this action, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
