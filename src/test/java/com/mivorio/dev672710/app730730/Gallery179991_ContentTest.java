/*
 * Robolectric tests for the Gallery179991_Content photo pager, each built through controller(),
 * which runs the activity through setup with an optional start index. The tests cover the opening
 * page, the caption toggle across pages and recreation, sharing, the wallpaper flow and the Up
 * button, using the static helpers imported from Gallery179991Test. Menu items are fired by
 * inflating the options menu into a throwaway PopupMenu menu and passing its items to
 * onOptionsItemSelected. Pages are read from the adapter's fragmentRefs, so a page must have been
 * created by the pager before it is inspected.
 */
package com.mivorio.dev672710.app730730;

import static com.mivorio.dev672710.app730730.Gallery179991Test.ASSETS;
import static com.mivorio.dev672710.app730730.Gallery179991Test.asset;
import static com.mivorio.dev672710.app730730.Gallery179991Test.awaitDecoding;
import static com.mivorio.dev672710.app730730.Gallery179991Test.longPressAndPick;
import static com.mivorio.dev672710.app730730.Gallery179991Test.picture;
import static com.mivorio.dev672710.app730730.Gallery179991Test.startedChooserTarget;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery179991_ContentTest {

    /**
     * Shared application, used to read the expected string resources and to grant permissions
     * through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * An index of -1 leaves the INDEX extra out entirely, so the activity's own default is tested
     * rather than an explicit value.
     */
    private static ActivityController<Gallery179991_Content> controller(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery179991_Content.class);
        if (index != -1) {
            intent.putExtra(Gallery179991_Content.INDEX, index);
        }
        return Robolectric.buildActivity(Gallery179991_Content.class, intent).setup();
    }

    private static PhotoViewerFragment page(Gallery179991_Content activity, int position) {
        // Dereferences the adapter's stored reference for that position; only pages the pager has
        // already built can be read, which is why the captions test scrolls to page 2 and idles
        // before reading it.
        return (PhotoViewerFragment) activity.photoAdapter.fragmentRefs.get(position).get();
    }

    private static boolean captionsShown(Gallery179991_Content activity, int position) {
        return page(activity, position).getView().findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    private static Menu optionsMenu(Gallery179991_Content activity) {
        // The PopupMenu serves only as a source of a real Menu instance that the activity's
        // onCreateOptionsMenu can fill, so items can be found by id and fired.
        Menu menu = new PopupMenu(activity, activity.pager).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void opensAtTheIndexAndShowsEachPhotoWithTitleAndCaption() throws Exception {
        Gallery179991_Content activity = controller(1).get();
        awaitDecoding(activity);
        assertEquals(1, activity.pager.getCurrentItem());
        View view = page(activity, 1).getView();
        byte[] photo = asset("photo_2.jpg");
        // sameAs compares pixels, so this checks that the decoded asset reached the ImageView, not
        // just that some drawable is set; NATIVE graphics mode is needed for real decoding.
        assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length).sameAs(
                ((BitmapDrawable) ((ImageView) view.findViewById(R.id.photo)).getDrawable()).getBitmap()));
        assertEquals(app.getResources().getStringArray(R.array.Gallery179991_photo_titles)[1],
                ((TextView) view.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.Gallery179991_photo_captions)[1],
                ((TextView) view.findViewById(R.id.photo_caption)).getText().toString());

        // A missing index is expected to open on page 0, while the out-of-range 99 is expected to
        // land on page 2, the last page.
        assertEquals(0, controller(-1).get().pager.getCurrentItem());
        assertEquals(2, controller(99).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery179991_Content> controller = controller(0);
        Gallery179991_Content activity = controller.get();
        Menu menu = optionsMenu(activity);
        activity.onOptionsItemSelected(menu.findItem(R.id.captions));
        assertEquals(false, captionsShown(activity, 0));
        assertEquals(false, captionsShown(activity, 1));

        // A page created later takes the current state.
        activity.pager.setCurrentItem(2, false);
        // Idling the main looper lets the pager finish creating page 2's fragment before its
        // caption panel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, captionsShown(activity, 2));

        // recreate runs the save and restore path, so the hidden state must come back through the
        // saved instance state, not through fields of the old activity.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, captionsShown(activity, activity.pager.getCurrentItem()));
        // Toggling again after recreation shows the restored state is live, not just a leftover of
        // the first toggle.
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.captions));
        assertEquals(true, captionsShown(activity, activity.pager.getCurrentItem()));

        // A saved state without the key restores captions shown.
        Gallery179991_Content restored = Robolectric.buildActivity(Gallery179991_Content.class)
                .create(new android.os.Bundle()).start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, captionsShown(restored, 0));
    }

    @Test
    public void shareOffersTheCurrentPhotoFromTheMenuAndTheLongPress() {
        Gallery179991_Content activity = controller(2).get();
        // The stream URI is built from the file provider authority plus the ASSETS path prefix and
        // the third photo, matching page 2.
        Uri expected = Uri.parse("content://com.mivorio.dev672710.app730730.provider.FileAssetProvider/"
                + ASSETS + "photo_3.jpg");
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.share));
        assertEquals(expected, startedChooserTarget(activity).getParcelableExtra(Intent.EXTRA_STREAM));

        // Long-press menu item 1 is expected to be Share; it must produce the same URI as the
        // options menu.
        longPressAndPick(activity, page(activity, 2).getView().findViewById(R.id.photo), 1);
        assertEquals(expected, startedChooserTarget(activity).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperAsksThenCopiesTheCurrentPhotoAndOffersSetAs() throws Exception {
        Gallery179991_Content activity = controller(1).get();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.set_as_wallpaper));
        // The test expects request code 2 and replays that same code in onRequestPermissionsResult
        // below.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Taking this entry off the started-activity queue keeps the later chooser check from
        // seeing it first.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_ATTACH_DATA, startedChooserTarget(activity).getAction());

        // Long-press menu item 0 is expected to be Set as wallpaper; with permission already
        // granted, it copies straight away.
        longPressAndPick(activity, page(activity, 1).getView().findViewById(R.id.photo), 0);
        // A second copy is expected under the new name wallpaper1.jpg instead of overwriting
        // wallpaper.jpg.
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutSetAsOrPickerTheWallpaperIsSetAndToasted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that nothing resolves throws, so neither a
        // Set-as handler nor a chooser can be started and the activity must fall back to
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery179991_Content activity = controller(0).get();
        activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The broadcast is sent by hand here so that the activity's response to a changed
        // wallpaper, the success toast, can be observed after idling.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upGoesBack() {
        Gallery179991_Content activity = controller(0).get();
        // Masks the display options to the single DISPLAY_HOME_AS_UP bit; any nonzero result means
        // the Up arrow is enabled.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void runsWithThePinnedDetailTheme() {
        Gallery179991_Content activity = controller(0).get();
        // mThemeResource is a private field of ContextThemeWrapper, read by reflection because no
        // public getter returns the theme's resource id.
        assertEquals(R.style.DetailOverrides_PinnedNoImage,
                (int) ReflectionHelpers.<Integer>getField(activity, "mThemeResource"));
    }
}
