/*
 * Callback for a photo tap, given the photo's position as an int.
 */
package com.mivorio.dev672710.app730730;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
