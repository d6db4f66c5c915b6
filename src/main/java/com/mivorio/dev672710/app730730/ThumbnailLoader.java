/*
 * Pairs an ImageView with the asset path it was tagged with when its load began.
 */
package com.mivorio.dev672710.app730730;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a decoded drawable on its view, unless the view has been recycled for another file since.
 */
public class ThumbnailLoader {

    private final ImageView view;
    private final String assetPath;

    public ThumbnailLoader(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable) {
        // The tag holds the path the view wants now; a mismatch means the view was rebound, so
        // this drawable is dropped.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the load as done.
            view.setTag(null);
        }
    }
}
