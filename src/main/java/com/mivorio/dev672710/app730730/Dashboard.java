/*
 * Makes the base recycler screen the top level: the action bar is shown, there is no Up button,
 * the title is the app name, and the list comes from a string array of class names.
 */
package com.mivorio.dev672710.app730730;

/**
 * The launcher screen: lists the sections of R.array.activity_000_classes.
 */
public class Dashboard extends DashboardActivity {

    /**
     * Shared by all Dashboard instances; isAdEnabled always asks it about network "none", for
     * which it answers false.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // Each entry is a class name relative to the package; MivorioRecyclerActivity resolves
        // each one to a component and labels it.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected boolean isDetailActivity() {
        // False selects R.style.AppTheme and leaves Up off.
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }
}
