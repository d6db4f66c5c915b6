/*
 * Static helpers for the options menu: reading the saved theme index and handling the Up item.
 */
package com.mivorio.dev672710.app730730;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public final class OptionsMenuHandler {

    private static final String KEY_THEME_INDEX = "theme_index";

    public static int getThemeIndex(Context context) {
        // Reads the default SharedPreferences; returns 0 when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_THEME_INDEX, 0);
    }

    /**
     * Handles Up (the activity finishes); any other item is left to the caller.
     */
    public static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the activity below in the task instead of starting a new
            // parent.
            activity.finish();
            return true;
        }
        // False lets MivorioActivity pass the item on to super.onOptionsItemSelected.
        return false;
    }
}
