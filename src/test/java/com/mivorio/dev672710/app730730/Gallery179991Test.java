/*
 * Exercises Gallery179991 end to end under Robolectric with native graphics. It covers thumbnails
 * decoded from assets, the guard against stale loads, tapping through to the pager, and the
 * long-press menu's share and set-as-wallpaper paths with their permission and fallback handling.
 * The static helpers are shared with FileAssetProviderTest, which imports ASSETS and asset.
 */
package com.mivorio.dev672710.app730730;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * NATIVE graphics mode produces real decoded pixels, so sameAs can compare bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery179991Test {

    /**
     * The gallery's asset folder; every file name in these tests is relative to it.
     */
    static final String ASSETS = "Gallery179991/gallery_730730_672710_179991/";
    /**
     * Context menu item indices: wallpaper is first and share is second.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;

    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery179991 start() {
        // setup() runs the activity through create, start, resume and visible, so the grid exists
        // for the tests.
        return Robolectric.buildActivity(Gallery179991.class).setup().get();
    }

    /** Long-presses the view and picks item {@code index} of the context menu it builds. */
    static void longPressAndPick(Activity activity, View view, int index) {
        // The builder collects whatever items the view's context-menu listener adds.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        // Dispatched as a context-menu selection, as the platform does after a real long press.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(index));
    }

    static void awaitDecoding(Activity activity) throws Exception {
        // The decode executor is single-threaded, so once this empty task completes every earlier
        // decode has run. Idling the looper then delivers the posted callbacks.
        BitmapCache.getInstance(activity).executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] asset(String file) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ASSETS + file);
        // available() is taken as the whole length; the assert checks that one read got all of it.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    static Intent startedChooserTarget(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the intent the chooser wraps.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File picture(String name) {
        // Copies land in a folder named after the app under the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Red Wallpaper/" + name);
    }

    @Test
    public void gridShowsEachThumbnailFromItsAsset() throws Exception {
        Gallery179991 activity = start();
        // Waits for the background decodes before reading any drawable.
        awaitDecoding(activity);
        String[] files = app.getResources().getStringArray(R.array.Gallery179991_photo_index_files);
        RecyclerView grid = activity.recyclerView;
        assertEquals(files.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            byte[] bytes = asset(files[i]);
            // sameAs compares pixels, so each cell must show exactly its own asset.
            assertTrue(files[i], BitmapFactory.decodeByteArray(bytes, 0, bytes.length)
                    .sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
        // Guards the loop above: the first two files decode differently, so a grid showing one
        // image everywhere would fail.
        assertFalse(BitmapFactory.decodeByteArray(asset(files[0]), 0, asset(files[0]).length).sameAs(
                BitmapFactory.decodeByteArray(asset(files[1]), 0, asset(files[1]).length)));
    }

    @Test
    public void recycledViewIsNotGivenTheOldFile() {
        ImageView view = new ImageView(app);
        // The view now wants thumb_2 while the load for thumb_1 finishes.
        view.setTag(ASSETS + "thumb_2.jpg");
        new ThumbnailLoader(view, ASSETS + "thumb_1.jpg").onLoaded(new BitmapDrawable(app.getResources(),
                BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_share_black_24dp)));
        // The stale drawable is dropped and the newer tag is kept.
        assertNull(view.getDrawable());
        assertEquals(ASSETS + "thumb_2.jpg", view.getTag());
    }

    @Test
    public void tapOpensThePagerOnThatPhoto() {
        Gallery179991 activity = start();
        activity.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery179991_Content.class.getName(), intent.getComponent().getClassName());
        // The extra index_position carries the tapped cell's index.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        // CLEAR_TOP brings back an existing pager in the task instead of stacking a new one.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressShareOffersThePhotoThroughTheProvider() {
        Gallery179991 activity = start();
        // Cell 2 maps to photo_3.jpg, because index i pairs with photo_(i+1).
        longPressAndPick(activity, activity.recyclerView.getChildAt(2), SHARE);
        Intent send = startedChooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The photo is shared by content URI through the provider, not as a file.
        assertEquals(Uri.parse("content://com.mivorio.dev672710.app730730.provider.FileAssetProvider/"
                + ASSETS + "photo_3.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        // The permission is granted up front, so no request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery179991 activity = start();
        longPressAndPick(activity, activity.recyclerView.getChildAt(1), WALLPAPER);
        // The first copy is named wallpaper.jpg and holds the tapped photo's exact bytes.
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
        Intent attach = startedChooserTarget(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy is registered with MediaStore and offered by its media URI.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));

        longPressAndPick(activity, activity.recyclerView.getChildAt(0), WALLPAPER);
        // A second copy is named wallpaper1.jpg instead of overwriting the first.
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() {
        Gallery179991 activity = start();
        longPressAndPick(activity, activity.recyclerView.getChildAt(0), WALLPAPER);
        // Request code 2 identifies the storage request in onRequestPermissionsResult.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Removing this entry leaves the queue empty for the check after the denial.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        // After a denial nothing is started and no copy is written.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(picture("wallpaper.jpg").exists());

        // Where the platform asks for a rationale, the dialog comes first: Cancel requests nothing.
        activity = start();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPressAndPick(activity, activity.recyclerView.getChildAt(0), WALLPAPER);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        longPressAndPick(activity, activity.recyclerView.getChildAt(0), WALLPAPER);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsTheFallbacksSetTheWallpaperAndToastOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this on, Robolectric only starts intents that some registered activity can handle,
        // so whether the picker exists decides the path.
        shadowOf(app).checkActivities(true);
        Gallery179991 activity = start();
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        ResolveInfo info = new ResolveInfo();
        // Registers a picker activity, so ACTION_SET_WALLPAPER resolves and the picker is started.
        info.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("picker", "picker.Picker"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);
        longPressAndPick(activity, activity.recyclerView.getChildAt(0), WALLPAPER);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        // With the picker gone, the next pick sets the system wallpaper bitmap directly.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(picker, "picker");
        longPressAndPick(activity, activity.recyclerView.getChildAt(0), WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The toast follows the wallpaper-changed broadcast, not the set call itself.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second broadcast brings no toast, so the message is shown only once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
