/*
 * Sets the ad container's visibility from the hosting activity's own ad switch.
 */
package com.mivorio.dev672710.app730730;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ad stand-in: no ad network is built into this app. The ad container is shown only where the
 * activity enables ads, and no ad is loaded into it.
 */
public final class AdLoader {
    public static void loadAd(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        // Only a MivorioActivity can turn ads on; any other activity type always hides the
        // container.
        boolean enabled = activity instanceof MivorioActivity && ((MivorioActivity) activity).isAdEnabled();
        // GONE rather than INVISIBLE, so a hidden container takes no layout space.
        layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
