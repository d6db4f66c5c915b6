/*
 * Subclasses answer the abstract questions: detail screen or not, title, type, class list and ads.
 * The base turns those answers into the theme, title, Up button and menu handling. The theme must
 * be set before super.onCreate. Subclasses call setupActivity themselves after super.onCreate, so
 * the content view exists before they look up views.
 */
package com.mivorio.dev672710.app730730;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, sets up the content view, the title and the Up
 * button, and hands menu items to OptionsMenuHandler.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, so that AppCompat builds the window decor with this
        // theme rather than the manifest's.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    // Public: the platform's own hidden Context.getThemeResId() is public.
    public int getThemeResId() {
        // Detail screens get the detail style; every other screen gets the app theme.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected void setupActivity() {
        setupContentView();
        setTitle(getActivityTitle());
        // The bar may be null if the theme provides none, hence the null check before enabling Up.
        ActionBar bar = getSupportActionBar();
        if (isDetailActivity() && bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The handler consumes Up; any other item falls through to AppCompat's default handling.
        return OptionsMenuHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    public void refreshAds() {
    }

    protected abstract void setupContentView();
    protected abstract String getActivityTitle();
    protected abstract String getActivityType();
    public abstract String[] getActivityClasses();
    protected abstract boolean isDetailActivity();
    protected abstract boolean isAdEnabled();

    /**
     * Part of the ad stand-in: no ad network is built into this app, so the network "none" is
     * never enabled and nothing is done when an activity is created.
     */
    public static class AdHelper {
        public boolean isEnabled(Activity activity, String network) {
            // Any network name other than "none" counts as enabled; Dashboard only ever passes
            // "none".
            return !"none".equals(network);
        }

        public static void onActivityCreated() {
        }
    }
}
