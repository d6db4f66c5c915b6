/*
 * Starts the given intent from the given activity, so every screen launches activities through one
 * shared call.
 */
package com.mivorio.dev672710.app730730;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
