/*
 * Drives Dashboard through Robolectric. It checks the single list entry and the launch it
 * triggers, the share action, column counts on a phone and on a large screen, and that destroying
 * the activity detaches the adapter.
 */
package com.mivorio.dev672710.app730730;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static RecyclerView recycler(Dashboard dashboard) {
        // Idling the main looper runs pending layout, so the recycler has child views to inspect.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) dashboard.findViewById(R.id.recycler);
    }

    @Test
    public void listsThePhotoIndexAndATapOpensIt() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView recycler = recycler(dashboard);
        // The class array holds one entry, labelled "Photos" from the manifest.
        assertEquals(1, recycler.getAdapter().getItemCount());
        TextView entry = (TextView) recycler.getChildAt(0);
        assertEquals("Photos", entry.getText().toString());

        entry.performClick();
        // Robolectric records the started intent instead of launching the activity.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery179991.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareOffersTheAppThroughAChooser() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // A PopupMenu supplies a real Menu for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(dashboard, dashboard.getWindow().getDecorView()).getMenu();
        dashboard.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        // The share item must always appear as an action button with an icon, never in the
        // overflow.
        assertTrue(((MenuItemImpl) share).requiresActionButton());
        assertNotNull(share.getIcon());

        // True means the activity handled the item, so the chooser must already have been started.
        assertTrue(dashboard.onOptionsItemSelected(share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The text is the app_name string, a space, and the store link built from the package
        // name.
        assertEquals("Red Wallpaper https://play.google.com/store/apps/details?id=com.mivorio.dev672710.app730730",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void phoneKeepsTheMinimumColumnsAndTheListLetsGoOfItsAdapter() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        RecyclerView recycler = recycler(controller.get());
        // With the default phone configuration, the grid keeps the minimum of one column.
        assertEquals(1, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Runs pause and stop before destroy, as the platform does; afterwards the list must hold
        // no adapter.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-mdpi")
    public void wideScreenOfALargeDeviceGetsMoreColumns() {
        // 3 columns give about 427px (67 off 360) and 5 give 256px (104 off); 4 at 320px (40 off)
        // wins.
        RecyclerView recycler = recycler(Robolectric.buildActivity(Dashboard.class).setup().get());
        // 1280px wide, made for 360px columns: 4 columns of 320px come closest.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // Attached again, the list adapts from the minimum count, not from the last adapted one.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        // Removing and re-adding the view detaches it and attaches it again, which makes the
        // manager recompute.
        parent.removeView(recycler);
        parent.addView(recycler);
        // Lets the layout after reattachment run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }
}
