/*
 * newInstance puts the path, title, caption and caption flag into the arguments and hands the
 * BitmapCache over directly. onCreate restores the flag, preferring saved state to the arguments,
 * and falls back to the shared cache. onCreateView fills in the text and starts the photo load,
 * tagging the ImageView with its path so that a late decode only lands if the tag still matches.
 * captionsVisible is the one value the panel is built from and the one saved into state, so
 * setCaptionVisibility works both before and after the view exists.
 */
package com.mivorio.dev672710.app730730;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String KEY_CAPTIONS_VISIBLE = "captions_visible";

    private BitmapCache cache;
    private boolean captionsVisible;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, BitmapCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        // Stored under the same key that onSaveInstanceState uses, so onCreate reads one key from
        // either bundle.
        args.putBoolean(KEY_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the fragment is recreated; onCreate
        // covers that case.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins, so a toggle made after creation survives recreation; the arguments
        // only supply the first value.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        // Defaults to true if neither bundle holds the key.
        captionsVisible = state.getBoolean(KEY_CAPTIONS_VISIBLE, true);
        if (cache == null) {
            // A fragment restored after the activity is recreated gets no cache handed in.
            cache = BitmapCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // INVISIBLE rather than GONE keeps the panel's layout space while the captions are hidden.
        captionPanel.setVisibility(captionsVisible ? View.VISIBLE : View.INVISIBLE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag marks which asset this view is waiting for; ThumbnailLoader checks it before
        // setting a drawable.
        photo.setTag(assetPath);
        // A cache hit returns the drawable now; a miss returns null and the loader sets the
        // drawable later on the main thread.
        BitmapDrawable drawable = cache.loadDrawable(assetPath, new ThumbnailLoader(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cleared tag means no load is pending for this view.
            photo.setTag(null);
        }
        // Registering the photo makes a long press build the activity's context menu for it.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a later setCaptionVisibility only records the state instead of touching
        // a destroyed view.
        captionPanel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_CAPTIONS_VISIBLE, captionsVisible);
    }

    /**
     * Shows or hides the title and caption, fading when animate; before the view exists the
     * state is kept for it.
     */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        captionsVisible = visible;
        if (captionPanel == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Fades only on a real change; for example, hiding a panel that is already INVISIBLE skips
        // the animation.
        if (animate && captionPanel.getVisibility() != visibility) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // Uses the platform's short animation duration.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
        // A view with a running animation is still drawn while INVISIBLE, so the fade-out plays
        // before the panel disappears.
        captionPanel.setVisibility(visibility);
    }
}
