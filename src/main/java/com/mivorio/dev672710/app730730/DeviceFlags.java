/*
 * Two static helpers: one reports whether this device blocks setting a wallpaper, the other builds
 * a plain-text chooser that shares the app.
 */
package com.mivorio.dev672710.app730730;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class DeviceFlags {

    /**
     * True where this device does not let the app set a wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        // The WallpaperManager checks are only called from API 24 (N) up, where
        // isSetWallpaperAllowed exists; older devices always report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Needs MivorioApplication.onCreate to have run, because getInstance returns the
        // application stored there.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Either check failing counts as disabled, e.g. hardware with no wallpaper support or a
        // policy that forbids setting one.
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /**
     * A chooser that shares the app: its name and its store link.
     */
    public static Intent buildShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The store id comes from the running package name, so the link follows whatever package
        // the app is built under.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        // Wrapping the send intent in a chooser makes the system ask every time which app receives
        // the text.
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
