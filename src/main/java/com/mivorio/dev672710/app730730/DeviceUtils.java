/*
 * Screen-size helpers for the grid: a large-screen test and the pixel width that one column is
 * sized for.
 */
package com.mivorio.dev672710.app730730;

import android.content.Context;

public final class DeviceUtils {

    /**
     * A phone's portrait width in dp.
     */
    private static final int REFERENCE_WIDTH_DP = 360;

    /**
     * True on a large screen: a smallest width of 600dp and up.
     */
    public static boolean isAdaptiveLayout(Context context) {
        // sw600dp passes and sw599dp does not; a typical phone at sw360dp stays false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The width in px that the minimum span count is made for.
     */
    public static int getReferenceWidth(Context context) {
        // At density 2.0 this gives 720px; at mdpi (1.0) it gives 360px, the value
        // ColumnGridLayoutManagerTest relies on.
        return Math.round(REFERENCE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }
}
