/*
 * Shows a swipeable, full-screen gallery of photos bundled as app assets, and lets the user toggle
 * captions, share a photo or set it as wallpaper. onCreate connects a PhotoPagerAdapter to the
 * PhotoViewPager, jumps to any index passed in the intent, and registers a receiver for
 * wallpaper-change broadcasts. The shared captionsVisible flag is saved and restored across
 * recreation. It is handed to each new page fragment, and it is pushed to live pages on scroll and
 * on toggle through the adapter's weak references. Setting a wallpaper first checks storage
 * permission, then copies the asset to public Pictures, resolves a MediaStore URI and offers an
 * attach-data chooser, with WallpaperManager as fallback.
 */
package com.mivorio.dev672710.app730730;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery179991_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra key read in onCreate; it holds the zero-based page to open, and -1 or a missing
     * extra leaves the pager on its first page.
     */
    public static final String INDEX = "index_position";
    /**
     * Bundle key under which captionsVisible is written in onSaveInstanceState and read back in
     * onCreate and onRestoreInstanceState.
     */
    private static final String KEY_CAPTION_STATE = "CaptionState";
    int lastPosition = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter photoAdapter;
    private boolean scrollToIndexOnCreate = true;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before WallpaperManager.setStream and cleared on IOException or once the receiver
     * shows its toast, so only wallpaper changes started here produce the success message.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Evaluated once when the activity is constructed; when false, the wallpaper menu entries are
     * left out and applyWallpaper returns at once.
     */
    private boolean canSetWallpaper = !DeviceFlags.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean hasCaptions = true;

    /**
     * Field initialiser copies hasCaptions, but onCreate overwrites it from saved state or from
     * hasCaptions again.
     */
    private boolean captionsVisible = hasCaptions;

    private BitmapCache bitmapCache = null;
    private int permissionRequestCode;

    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    @Override
    protected final boolean isAdEnabled() {return adHelper.isEnabled(this, "none");}
    @Override
    public final int getThemeResId() {
        // Swaps each of the two unpinned detail themes for its pinned counterpart; any other theme
        // from the base class passes through unchanged.
        int themeId = super.getThemeResId();
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (themeId == R.style.DetailOverrides_UnpinnedNoImage)
            themeId = R.style.DetailOverrides_PinnedNoImage;
        return themeId;
    }
    @Override
    public final String[] getActivityClasses() {return getResources().getStringArray(R.array.activity_000_classes);}
    @Override
    protected final String getActivityType() {return "Photo";}
    @Override
    protected final String getActivityTitle() {return getString(R.string.Gallery179991_activity_title);}
    @Override
    protected final void setupContentView() {setContentView(R.layout.photo_main);}
    @Override
    public final void onPageScrollStateChanged(int state) {}
    @Override
    protected final boolean isDetailActivity() {return true;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        // Restore instance state
        if (savedInstanceState != null) {
            // Defaults to visible when the bundle lacks the key.
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        } else {
            captionsVisible = hasCaptions;
        }

        // Shared cache handed to every page fragment that getItem creates.
        bitmapCache = BitmapCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // Create a new PhotoPagerAdapter
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Get the PhotoViewPager, add the adapter and use the OnPageChangeListener
        // to update the state when the page is changed.
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages, e.g. 32px on a screen with density
        // 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        pager.setPageMargin(pageMargin);
        pager.setAdapter(photoAdapter);
        pager.setOnPageChangeListener(this);

        // If the activity has been started with an index to scroll to a particular item then scroll
        // to it.
        if (scrollToIndexOnCreate) {
            final Bundle extras = getIntent().getExtras();

            int index = -1;
            if (extras != null) {
                index = extras.getInt(INDEX, -1);
            }

            // ViewPager clamps an index past the last page to the last page, so only -1 needs
            // filtering here.
            if (index != -1) {
                // false jumps straight to the page without a smooth-scroll animation.
                pager.setCurrentItem(index, false);
            }
        }
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // Reloads the content ad into the same container that onCreate filled.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    /**
     * Returns a chooser wrapping ACTION_SEND with a content URI built from the app's asset
     * provider authority plus the asset path. It returns null when sharing is off or the position
     * has no asset, and the context-menu caller checks for that null.
     */
    private Intent createShareIntent(int position) {
        Intent intent = null;
        if (canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            final String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app730730.provider.FileAssetProvider/" + assetPath));
            }
            else {
                intent = null; //getPhotoPath returned an empty string - nothing to share
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager position to its asset path, e.g. position 2 whose array entry is "c.jpg" gives
     * the gallery folder prefix followed by "c.jpg". A position outside the array yields the empty
     * string, which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        String assetName = "";
        final String[] assetNames = getResources().getStringArray(R.array.Gallery179991_photo_files);
        if (position >= 0 && position < assetNames.length) {
            if (assetNames[position] != "") {
                assetName = "Gallery179991/gallery_730730_672710_179991/" + assetNames[position];
            }
        }

        return assetName;
    }

    /**
     * Change the state of the captions at the given index. true causes the captions to be shown,
     * false causes them to be hidden.
     *
     * @param position index of the captions holder to change the state of
     * @param captionsVisible whether the captions should be visible
     * @param animate whether the change is animated
     */
    private void applyCaptionState(final int position, boolean captionsVisible, final boolean animate) {
        // Bounds check keeps position+1 from onPageScrolled past the end out of the adapter.
        if (position >= 0 && position < photoAdapter.getCount()) {
            // The adapter's instantiateItem returns the existing fragment for this position, or
            // creates one via getItem, and records it in fragmentRefs.
            final PhotoViewerFragment page = (PhotoViewerFragment) photoAdapter.instantiateItem(pager, position);
            if (page != null) {
                page.setCaptionVisibility(captionsVisible, animate);
            }
        }
    }


    /**
     * When the page is scrolled to a new position, make sure that the captions are the same
     * state as they were on the previous page
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page being left and the one sliding in get the current state, e.g. dragging
        // between pages 3 and 4 updates positions 3 and 4 without animation.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int index) {
        // Reset the selected view
        pager.selectedView = null;
        applyCaptionState(index, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!hasCaptions) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper){
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Added in code rather than from the menu resource, and shown in the action bar when there
        // is room.
        if (canShare) {
            final MenuItem mi = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                R.string.options_menu_share);

            if (mi != null) {
                mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                mi.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.captions:
                // Flipped first so both the animated update of the current page and the loop below
                // read the new value; onSaveInstanceState also stores this value.
                captionsVisible = !captionsVisible;

                // Trigger the caption change for the current item immediately
                final int currentItem = pager.getCurrentItem();
                applyCaptionState(currentItem, captionsVisible, true);

                // Now update the other pages that are still held by the adapter
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> ref = photoAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    final PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                    if (i != currentItem && pvf != null) {
                        pvf.setCaptionVisibility(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setAsWallpaper() {
        // Request code 2 is what onRequestPermissionsResult matches to resume the wallpaper
        // action.
        permissionRequestCode = 2;

        // Needed because the non-legacy wallpaper path writes a copy of the asset into public
        // external storage.
        final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial a rationale dialog is shown first; OK requests the
            // permission, while Cancel does nothing, so no wallpaper is set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String reason = getString(R.string.file_save_permission_request) ;

                final DialogInterface.OnClickListener permissionClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat
                                    .requestPermissions(Gallery179991_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                    .setMessage(reason)
                    .setPositiveButton(android.R.string.ok,
                        permissionClickListener)
                    .setNegativeButton(android.R.string.cancel,
                        permissionClickListener)
                    .create()
                    .show();
            } else {
                // First request, or the user chose not to be asked again, in which case the system
                // reports a denial straight away; either way the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
            }
        } else { //Permissions are OK to proceed
            applyWallpaper(pager.getCurrentItem());
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only one permission was requested, so only the first result is checked; an empty
                // array means the request was interrupted and nothing happens.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the answer arrives, not necessarily the one shown
                    // when the action was chosen.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
        ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // The group id, not the item id (0 for both), identifies the action: group 1 is
            // wallpaper and 3 is share, matched in onContextItemSelected.
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = pager.getCurrentItem();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        setAsWallpaper();
                    }
                    break;
                // Group 2 is never added by onCreateContextMenu; it is consumed without action.
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        final Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Takes one of two routes. Before Gingerbread, unless WallpaperHelper prefers a chooser, it
     * streams the asset straight into WallpaperManager. Otherwise it saves a copy under Pictures,
     * finds or creates its MediaStore row, and launches an ACTION_ATTACH_DATA chooser, falling
     * back to WallpaperHelper or to streaming directly when no app accepts it.
     */
    private void applyWallpaper(final int position) {
        if (!canSetWallpaper) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
            final String assetPath = getPhotoPath(position);

            if (assetPath != "") {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows
                    // finds the flag and shows the success toast.
                    wallpaperSetPending = true;
                    final InputStream iStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(iStream);
                    } finally {
                        // Closed in finally so the asset stream is released even when setStream
                        // throws.
                        iStream.close();
                    }
                } catch (final IOException e) {
                    // Cleared so a later, unrelated wallpaper change doesn't produce a success
                    // toast.
                    wallpaperSetPending = false;
                    final Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            return;
        }

        if (!canSetWallpaper) {
            return;
        }

        // Wallpapers can be saved to only the external storage location
        final String assetPath = getPhotoPath(position);

        if (assetPath == "") {
            return;
        }

        // Get the URI to the media object
        Uri uri = saveImageToPictures(position, canSetWallpaper);
        final File imageFile = new File(uri.getPath());
        final String absolutePath = imageFile.getAbsolutePath();
        
        //Find _ID for corresponding file_path in Media Provider
        final ContentResolver contentResolver = getContentResolver();
        // Looks up the MediaStore row whose DATA column equals the saved file's absolute path,
        // fetching only its _ID.
        final String[] projection = {Media._ID};
        final String selection = Media.DATA + "=? ";
        final String[] selectionArgs = new String[]{absolutePath};
        final Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int imageId = cursor.getInt(cursor.getColumnIndex(Media._ID));
            // E.g. row id 57 gives the external images content URI followed by "/57".
            uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId)); 
        } //ie, file path doesnt exist in Media Provider.
        else if (imageFile.exists()) {  //i.e, the file does exist but is not in Media Provider.
          //Insert the record into Media Provider.
              final ContentValues picValues = new ContentValues();
              picValues.put(Media.DATA, absolutePath);
              // The scan broadcast sent by saveImageToPictures is asynchronous, so a freshly
              // written file may not be indexed yet; inserting its path gives a content URI at
              // once.
              uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, picValues);          
          } else { // If the file doesnt exist, uri is null (and it is handled correctly in the next code block)
              uri = null;
          }
        // Closed after both branches, since the cursor may be non-null yet empty.
        if (cursor != null) {
            cursor.close();
        }

        if (uri != null) {
            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the app picked in the chooser open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // Set on the chooser intent, which is the one actually started.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(chooserIntent);
            } catch (final ActivityNotFoundException e) {
                // A WallpaperHelper fallback, when present, takes over and the direct route below
                // is skipped.
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.runFallback(this);
                    return;
                }
                // No activity can handle the intent, so set the wallpaper directly
                try {
                    // Same direct WallpaperManager route as the legacy branch, used when no app
                    // can handle ACTION_ATTACH_DATA.
                    if (assetPath != "") {
                        try {
                            wallpaperSetPending = true;
                            final InputStream iStream = getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(iStream);
                            } finally {
                                iStream.close();
                            }
                        } catch (final IOException e2) {
                            wallpaperSetPending = false;
                            final Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                } catch (final NullPointerException e3) {
                    // Ignored
                }
            }
        }
    }

    private Uri saveImageToPictures(int position, boolean saveToFile) {
        final String assetFile = getPhotoPath(position);

        File file = null;

        //BEGIN save the file to the pictures folder
        if (assetFile != "") {
            final Uri uri = Uri.parse(assetFile);

            if (uri != null) {
                //Save the file with a name that can be identified later
                String fileName = uri.getLastPathSegment();
                // Extension keeps its dot, e.g. "sunset.jpg" gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpapers the base name becomes "wallpaper" and the extension is kept, e.g.
                // "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (saveToFile) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                //Write the file to the file system
                File directory = null;


                //Use different method to get dir based on api version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Red Wallpaper");
                } else { //Method used pre-API 8
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Red Wallpaper");
                }
                if (!directory.exists()) {
                    // Creates any missing parent folders as well; the return value is not checked,
                    // so a failure shows up as an IOException during the copy.
                    directory.mkdirs();
                }

                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileName(filePath, fileName, fileExtension);
                }

                file = null;
                final Uri newUri = filePath != null ? Uri.parse(filePath) : null;

                if (newUri != null) {
                    file = new File(newUri.getPath());
                }

                if (file != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the APK. Otherwise it
                        // throws an IOException, which is logged and shown here.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetFile);
                        // Also creates or truncates the target file, so an existing name is never
                        // reused because uniqueFileName picked a free one.
                        copyAssetToFile(fd, file);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore lookup in applyWallpaper can see it.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return newUri;
            }
        }
        //END save the file to the pictures folder
        return null;
    }

    private static String uniqueFileName(String path, String fileName, String ext) {
        String fullPath = fileName + ext;
        int index = 0;
        File file = new File(path, fullPath);
        while (file.exists()) {
            index++;
            fullPath = fileName + index + ext;
            file = new File(path, fullPath);
        }
        return "file://" + path + File.separator + fullPath;
    }

    /**
     * Method used to copy the contents of an {@link android.content.res.AssetFileDescriptor} to
     * a {@code File}.
     *
     * @param srcFD     the source {@code AssetFileDescriptor}.
     * @param targetFile the target filename for the copied data.
     * @throws IOException thrown when reading the source or writing the target fails
     */
    private static void copyAssetToFile(AssetFileDescriptor srcFD, File targetFile)
            throws IOException {

        InputStream is = null;
        OutputStream os = null;

        try {
            // Copies in 8 KB chunks; read returns -1 at end of stream, and only length bytes are
            // written because the last chunk is usually partial.
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(srcFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(targetFile));

            int length;
            while ((length = is.read(buf)) != -1) {
                os.write(buf, 0, length);
            }
        } catch (IOException e) {
            // Rethrow the exception
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                // Closing the buffered output flushes its final bytes, so the target file is
                // complete only after this close.
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Inner class, so it can read and clear the activity's wallpaperSetPending. It receives every
     * wallpaper change but toasts only for ones this activity started.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                final Toast toast = Toast
                    .makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG);
                toast.show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Called prior to the activity being destroyed to store the state of the captions' visibility
     * for later use
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the caption state that onCreate and onRestoreInstanceState read back under
        // KEY_CAPTION_STATE.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
        }
    }

    /**
     * Called to restore the saved state of the captions' visibility
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate has already read the same key, so it re-applies the same value
            // before the base class restores view state.
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The {@link FragmentStatePagerAdapter} used to display pages in this gallery.
     * The individual pages are instances of {@link PhotoViewerFragment}, each of
     * which then display the image at the respective position In the data set.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps position to a weak reference to the live fragment. instantiateItem fills it,
         * destroyItem clears the referent, and the caption toggle reads it; weak references keep
         * this map from holding fragments the state adapter has released.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Page count comes from the photo file array. getItem indexes the titles and captions
            // arrays by the same position, so they need at least as many entries.
            return getResources().getStringArray(R.array.Gallery179991_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            final Resources resources = getResources();

            if (resources != null) {
                final String[] photos = resources.getStringArray(R.array.Gallery179991_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Gallery179991_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Gallery179991_photo_captions);

                if (photos != null && photoTitles != null && photoCaptions != null) {

                    // Passes the current captionsVisible so a newly created page starts in the
                    // shared caption state.
                    return PhotoViewerFragment.newInstance("Gallery179991/gallery_730730_672710_179991/" + photos[position],
                            photoTitles[position], photoCaptions[position], captionsVisible, bitmapCache);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Clears the referent but leaves the map entry, so the caption toggle's ref.get()
            // returns null and skips that position.
            final WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The base class returns the fragment it already holds for this position, or builds
            // one through getItem.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                final PhotoViewerFragment imageViewer = (PhotoViewerFragment) obj;
                final WeakReference<Fragment> ref = fragmentRefs.get(position);

                if (ref != null) {
                    // Any older reference for this position is cleared before being replaced with
                    // one to the current fragment.
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(imageViewer));
            }

            return obj;
        }
    }
}
