/*
 * Base activity for dashboard screens whose subclasses choose, through two abstract flags, whether
 * the action bar is hidden and whether a content ad loads. On create it either hides the bar or
 * finds its own class in getActivityClasses() and stores the position in matchedIndex, then loads
 * the ad if wanted and notifies AdHelper. The options menu gets the inflated dashboard items plus
 * a share action, and other selections go to OptionsMenuHandler before the default handling.
 */
package com.mivorio.dev672710.app730730;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundImageView;
    /**
     * -1 means the class was not found in getActivityClasses().
     */
    int matchedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(shouldHideActionBar()) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        } else {
            // The lookup runs only while matchedIndex is still -1, and not at all when the bar is
            // hidden.
            if(matchedIndex==-1) {
                String[] classNames = getActivityClasses();
                String className = getClass().getName();
                // Entries are names relative to the package: for package p, entry Main matches
                // class p.Main.
                String pkg = getPackageName()+'.';
                search: {
                    for(int i=0, n = classNames.length; i<n; i++) {
                        if(className.equals(pkg+classNames[i])) {
                            matchedIndex = i;
                            break search;
                        }
                    }
                    // Reached only when no entry matched, since a match leaves the labeled block
                    // via break search.
                    matchedIndex = -1;
                }
            }
        }

        if(showsContentAd()) {
            // The layout must provide contentAdLayout as a LinearLayout for this cast.
            AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
        }

        AdHelper.onActivityCreated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != backgroundImageView) {
            backgroundImageView.setImageDrawable(null);
            backgroundImageView.setBackgroundDrawable(null);
            backgroundImageView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if(null != inflater) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added in code after inflation and always shown in the action bar.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if(null != shareItem) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceFlags.buildShareIntent(this));
            return true;
        } else {
            // Short-circuits: the default handling runs only if OptionsMenuHandler does not
            // consume the item.
            return OptionsMenuHandler.handleItemSelected(this, item) || super.onOptionsItemSelected(item);
        }
    }

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean showsContentAd();
}
