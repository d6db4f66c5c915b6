/*
 * An activity that shows a grid of photo thumbnails taken from bundled asset files, opens a detail
 * screen when one is tapped, and offers "set as wallpaper" and "share" from a long-press menu.
 * PhotoAdapter reads one string array of file names to build the thumbnails, while getPhotoPath
 * resolves positions against a second array, so both arrays are indexed by the same adapter
 * position. Setting a wallpaper may first wait for a storage permission, carrying the chosen
 * position in pendingPhotoIndex until onRequestPermissionsResult. It then copies the asset into
 * public Pictures, registers it with MediaStore and opens a "set as" chooser, or streams the asset
 * into WallpaperManager directly. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, shows a success toast when wallpaperPending was set before a direct setStream.
 */
package com.mivorio.dev672710.app730730;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so each thumbnail holder can report taps back to this activity
 * through onPhotoClick.
 */
public class Gallery179991 extends MivorioActivity implements PhotoClickListener {
    /**
     * -1 means not loaded yet; onCreate fills it from OptionsMenuHandler only while it still holds
     * -1.
     */
    int themeIndex = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set to 2 before a storage permission request; the rationale dialog's listener passes this
     * value to requestPermissions, and onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Holds the long-pressed adapter position across the asynchronous permission request, so that
     * the grant callback knows which photo to use.
     */
    private int pendingPhotoIndex;
    private int lastSelected = -1;
    /**
     * True only between starting a direct WallpaperManager.setStream and either the next
     * wallpaper-changed broadcast or an IOException; the receiver shows its toast only while this
     * is true.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so that the same instance is passed to registerReceiver in onCreate and to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Edge length in pixels of each square thumbnail, and the number of grid columns; both are
     * computed from the display size in onCreate.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;
    // Whether the share option is offered
    private static boolean shareEnabled = true;
    // Whether the set-as-wallpaper option is offered
    private static boolean wallpaperEnabled = !DeviceFlags.isWallpaperDisabled();
    /**
     * Static, so every instance of this activity shares one helper; isAdEnabled asks it.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

	/**
	 * Called when the activity is first created.  Registers the wallpaper
	 * receiver, loads the layout and sets up the thumbnail list.
	 * 
	 * @param savedInstanceState Bundle containing any state saved from a previous instance.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup Wallpaper Change Receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set from this screen, so the broadcast that
        // follows setStream is caught.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeIndex == -1) {
            themeIndex = OptionsMenuHandler.getThemeIndex(this);
        }

        // The recycler is looked up only after this call, and the null check below also covers a
        // layout that has no recycler view.
        setupActivity();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Get default display and size for our recycler view items
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Takes a third of the shorter display side, then derives the column count from the
            // width. Example 1080x1920: min(360, 640) = 360, so there are 1080/360 = 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            // Rounds the column count up when the width is not an exact multiple of the item size.
            // Example 1000 wide with item 333: 1000/333 = 3, but 3 < 3.003, so there are 4
            // columns.
            spanCount = spanCount < (double)display.getWidth() / (double)itemSize ? spanCount + 1 : spanCount;
            // Shrinks each item so that the columns fill the width exactly; in the 1000-wide
            // example this gives 1000/4 = 250 px per item.
            itemSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the square edge length for thumbnails and this activity as the
            // tap listener.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode; the list layout has none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads the content ad into contentAdLayout; refreshAds repeats the same call after the
        // superclass refresh.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final boolean isDetailActivity() { return false; }

    /**
     * @see com.mivorio.dev672710.app730730.MivorioActivity#getActivityClasses()
     */
    @Override
    public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * @see com.mivorio.dev672710.app730730.MivorioActivity#getActivityTitle()
	 */
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery179991_activity_title);
	}

	/**
	 * @see com.mivorio.dev672710.app730730.MivorioActivity#setupContentView()
	 */
	@Override
	protected final void setupContentView() {
   		setContentView(R.layout.photo_index_main);
	}

	/**
	 * @see com.mivorio.dev672710.app730730.MivorioActivity#refreshAds()
	 */
	@Override
	public final void refreshAds() {
		super.refreshAds();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

    /**
     * Called at the end of life of activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; skipping it would leave the receiver registered
        // after the activity is gone.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Called when activity becomes visible to user
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    /**
     * Called when activity is no longer visible to user
     */
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    /**
     * Called when activity will no longer be in the foreground, but is been
     * placed in background.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called when activity goes into the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    /**
     * Context Items
     */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id carries the adapter position and the group id selects the action (1 for
		// wallpaper, 3 for share), as set up in PhotoViewHolder.onCreateContextMenu.
		int id = item.getItemId();

		// A holder that is no longer bound reports NO_POSITION; such items are passed to the
		// superclass unhandled.
		if (id != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
				    // Both values are stored before any request, because the result arrives later
				    // in onRequestPermissionsResult, which reads pendingPhotoIndex.
				    permissionRequestCode = 2;
				    pendingPhotoIndex = id;
				    
				    if (ContextCompat.checkSelfPermission(Gallery179991.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				        // The permission has not been granted yet so we will need to request it.
				        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery179991.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				            // The user can confirm why we are requesting the permission and see if they want to continue. 
				            String message = getString(R.string.file_save_permission_request);
				            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int which) {
				                    switch (which) {
				                    case DialogInterface.BUTTON_POSITIVE:
				                        // Confirm to request permissions.
				                        ActivityCompat.requestPermissions(Gallery179991.this,
				                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				                                permissionRequestCode);
				                        break;
				                    case DialogInterface.BUTTON_NEGATIVE:
				                    default:
				                        break;
				                    }
				                }
				            };
				            
				            new AlertDialog.Builder(this)
				            .setMessage(message)
				            .setPositiveButton(android.R.string.ok, dialogClickListener)
				            .setNegativeButton(android.R.string.cancel, dialogClickListener)
				            .create()
				            .show();
				        } else {
				            // Directly request the permissions.
				            ActivityCompat.requestPermissions(this,
				                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				                    2);
				        }
				    } else {
					    // The permission is already granted, so the wallpaper is set immediately
					    // without a callback.
					    this.setAsWallpaper(pendingPhotoIndex); 
				    }
				}
				// The event is consumed even when wallpaper is disabled, so it never reaches the
				// superclass.
				return true;
			// Group 2 is consumed without any action; this class adds no menu items in group 2.
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent chooserIntent = null;
					// The share stream is a content URI made of the provider authority plus the
					// asset-relative path. For example, entry "a.jpg" becomes
					// ".../FileAssetProvider/Gallery179991/gallery_730730_672710_179991/a.jpg".
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String path = getPhotoPath(id);

					if (path != "") {
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app730730.provider.FileAssetProvider/" + path));
						chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}

					// The chooser is started only when a path was found.
					if (chooserIntent != null) {
						startActivity(chooserIntent);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		}
		
		return super.onContextItemSelected(item);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes other than 2 are left to the superclass.
        if (requestCode != 2 /* FILE_ACCESS_PERMISSION_REQUEST */ ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array is treated as a denial, and a denial simply does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission has been granted.
            setAsWallpaper(pendingPhotoIndex);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Get the path to the asset file.
	 * 
	 * @param position Index of file in array
	 * @return Path returned as a String
	 */
	private String getPhotoPath(int position) {
		// Positions come from the adapter, which lists a different array, so this array must hold
		// entries in the same order and be at least as long; a larger position throws
		// ArrayIndexOutOfBoundsException.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery179991_photo_files);
		String fileName = "";
		
		if (photoFiles != null){
			fileName = photoFiles[position];
		}

		if (fileName != "") {
			// Builds a path relative to the assets root, in the form the AssetManager open and
			// openFd calls below accept. Example: "a.jpg" becomes
			// "Gallery179991/gallery_730730_672710_179991/a.jpg".
			return "Gallery179991" + File.separator + "gallery_730730_672710_179991" + File.separator + fileName;
		} else {
			return "";
		}
	}
	
    /**
     * Set an asset (jpg file) as wallpaper.
     * @param position Index of file in array
     */
	private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
        	// Older devices set the wallpaper directly instead of using a chooser
        	boolean useWallpaperManager = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser();

        	if (!useWallpaperManager) {
        		if (wallpaperEnabled) {
		            String path = getPhotoPath(position);
		            if (path != "") {
	                    Uri wallpaperImage = copyAssetToPictures(position, wallpaperEnabled);
	                    Uri imageUri = null;
	                    File file = new File(wallpaperImage.getPath());
	                    String absolutePath = file.getAbsolutePath();

	                    // Looks for an existing MediaStore row whose DATA column equals the copy's
	                    // absolute path. When one exists, its _ID is appended to the base URI,
	                    // e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
	                    Cursor cursor = getContentResolver().query(
	                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                            new String[] { MediaStore.Images.Media._ID },
	                            MediaStore.Images.Media.DATA + "=? ",
	                            new String[] { absolutePath }, null);
	                    if (cursor != null && cursor.moveToFirst()) {
	                        int id = cursor.getInt(cursor
	                                .getColumnIndex(MediaStore.MediaColumns._ID));
	                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	                        imageUri = Uri.withAppendedPath(baseUri, "" + id);
	                    } else if (file.exists()) {
	                        // When no row is found but the file is on disk, a new MediaStore row
	                        // is inserted for it, which yields the content URI.
	                        ContentValues values = new ContentValues();
	                        values.put(MediaStore.Images.Media.DATA, absolutePath);

	                        imageUri = getContentResolver().insert(
	                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                                values);
	                    }
	                    // The cursor is closed on both the found and the not-found paths.
	                    if (cursor != null) {
	                        cursor.close();
	                    }

	                    if (imageUri != null) {
	                        // ACTION_ATTACH_DATA with an image type lets the user pick a "set as"
	                        // handler; the grant flags give that handler access to the content
	                        // URI.
	                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	                        intent.setDataAndType(imageUri, "image/*");
	                        intent.putExtra("mimeType", "image/*");
	                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        
	                        try {
	                            startActivity(chooserIntent);
	                        } catch (ActivityNotFoundException e) {
	                    		// When no activity handles the chooser, WallpaperHelper's fallback
	                    		// is used if it has one; otherwise the asset is streamed straight
	                    		// into WallpaperManager.
	                    		if (WallpaperHelper.hasFallback()) {
	                    			WallpaperHelper.runFallback(this);
	                    		} else {
	                    			try {
	                    				if (path != "") {
	                    					try {
	                    						// Set before setStream so that the resulting
	                    						// wallpaper-changed broadcast shows the success
	                    						// toast; the IOException handler resets it and shows
	                    						// a failure toast instead.
	                    						wallpaperPending = true;
	                    						InputStream inputStream = getResources().getAssets().open(path);
	                    						WallpaperManager wpm = WallpaperManager.getInstance(this);
	                    						try {
	                    						    wpm.setStream(inputStream);
	                    						} finally {
	                    						    // Closed in finally, so the asset stream is released
	                    						    // even when setStream throws.
	                    						    inputStream.close();
	                    						}
	                    					} catch (IOException e1) {
	                    						wallpaperPending = false;
	                    						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
	                    						toast.show();
	                    					}
	                    				}
	                    			} catch (NullPointerException e2) {
	                    				// Nothing can be done here
	                    			}
	                    		}
	                        }
	                    }
		            }
        		}
        	}
        	// The direct path streams the asset into WallpaperManager with no copy to storage and
        	// no MediaStore entry.
        	if (useWallpaperManager) {
	            if (wallpaperEnabled) {
		            String path = getPhotoPath(position);
	    			if (path != "") {
	    				try {
	                        wallpaperPending = true;
	                        InputStream inputStream = getResources().getAssets().open(path);
	                        WallpaperManager wpm = WallpaperManager.getInstance(this);
	                        try {
	                            wpm.setStream(inputStream);
	                        } finally {
	                            inputStream.close();
	                        }
	    				} catch (IOException e1) {
	                        wallpaperPending = false;
	    					Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
	    					toast.show();
	    				}
	    			}
	            }        		
        	}
        }
	}
	
    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        String path = getPhotoPath(position);
        Uri uri = null;
        Uri imageUri = null;
        File imageFile = null;

        if (path != "") {
        	// The relative asset path is parsed only so that its last segment, the file name, can
        	// be taken from it.
        	uri = Uri.parse(path);
        }

        if (uri != null) {
            String lastSegment = uri.getLastPathSegment();
            // The name must contain a dot; the extension keeps the dot, e.g. ".jpg".
            String extension = lastSegment.substring(lastSegment
                    .lastIndexOf("."));
            // Wallpaper copies are always named "wallpaper" plus the original extension; other
            // copies keep their original file name.
            if (forWallpaper) {
                if (lastSegment == null || "".equals(lastSegment)) {
                    lastSegment = "wallpaper";
                    extension = ".jpg";
                } else {
                    extension = lastSegment.substring(lastSegment
                            .lastIndexOf("."));
                    lastSegment = "wallpaper";
                }
            } else {
                if (lastSegment == null || "".equals(lastSegment)) {
                    lastSegment = "image";
                    extension = ".jpg";
                }
            }

            File storagePath = null;
            // From FROYO on, the public Pictures directory comes from the API; older versions
            // build the same location by hand. Both use the same fixed subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                		File.separator + "Red Wallpaper");
            } else {
                // Environment.DIRECTORY_PICTURES equals
                // "Pictures"
                storagePath = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Pictures"
                        + File.separator + "Red Wallpaper");
            }
            // Creates the whole folder chain when it is missing, before a file name is chosen
            // inside it.
            if (!storagePath.exists()) {
                storagePath.mkdirs();
            }

            String filePath = storagePath.getAbsolutePath();
            filePath = (filePath != null) ? uniqueFilePath(filePath,
                    lastSegment, extension) : null;
            if (filePath != null) {
                imageUri = Uri.parse(filePath);
                if (imageUri != null) {
                    imageFile = new File(imageUri.getPath());
                }
            }

            if (imageFile != null) {
                try {
                    // openFd only works for assets stored uncompressed. A compressed asset throws
                    // here, the scan broadcast is then skipped and the failure is shown.
                    copyAsset(getResources().getAssets().openFd(path),
                            imageFile);
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                    // Asks the media scanner to index the new copy. setAsWallpaper still inserts a
                    // MediaStore row itself when its query finds none.
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure the toast is shown, but imageUri is still returned to the caller.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

        return imageUri;
    }

    /**
     * Find a "free" file name by appending an increasing number to the
     * display name until no file with that name exists.
     * 
     * @param parentPath
     * @param displayName
     * @param extension
     * @return Unique file path as a "file://" String
     */
    private static String uniqueFilePath(String parentPath, String displayName,
            String extension) {
        // The first try has no number; after that, the index counts up from 1. Example: if
        // "wallpaper.jpg" exists, "wallpaper1.jpg" is tried, then "wallpaper2.jpg", and so on.
        String fileName = displayName + extension;
        File file = new File(parentPath, fileName);
        int index = 0;

        while (file.exists()) {
            index++;
            fileName = displayName + index + extension;
            file = new File(parentPath, fileName);
        }

        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Copy an asset file to the destination file.
     * 
     * @param openFdSource Asset
     * @param destFile File where asset will be written to
     * @throws IOException Can throw exception on cleanup
     */
    private static void copyAsset(AssetFileDescriptor openFdSource, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // NOTE  Source file
            is = new BufferedInputStream(openFdSource.createInputStream());
            // NOTE  Destination file
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            // NOTE  8Kb buffer
            byte[] buffer = new byte[8192];
            int r;
            // read returns -1 at the end of the stream; only the r bytes read in each pass are
            // written.
            while ((r = is.read(buffer)) != -1) {
                os.write(buffer, 0, r);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so copyAssetToPictures can skip the scan broadcast and show
            // the failure toast.
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                // Closing os flushes the buffered output, so the copy is not complete on disk
                // until this runs.
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Private class to receive when the wallpaper changes.  Allows us to let
     * the user know whether or not it was set correctly.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only while a direct set is pending, then clears the flag, so later wallpaper
            // changes do not show the message again.
            if (wallpaperPending) {
    			Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
    			toast.show();
    			wallpaperPending = false;
            }
        }
    }

	@Override
	public final void onPhotoClick(int position) {
		try {
			// The detail activity is loaded by name; if the class is absent, the tap does nothing.
			Class nextClass = Class.forName("com.mivorio.dev672710.app730730.Gallery179991_Content");
		    Intent nextIntent = new Intent(this, nextClass);
		    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // The detail screen receives the adapter position under "index_position".
		    nextIntent.putExtra("index_position", position);

		    ActivityLauncher.launch(this, nextIntent);
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * Holds the thumbnail file names, read once at construction, and the square size and listener
	 * that it hands to every holder it creates.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		int photoFilesArrayId = R.array.Gallery179991_photo_index_files;
		private BitmapCache imageCache = null;
    	private final LayoutInflater inflater;
    	private int columnWidth;
    	private PhotoClickListener listener;
    	String[] photoFiles;
		Resources resources;

    	@Override
    	public final int getItemCount() {
    		// One item per entry in the photo index array.
    		return photoFiles.length;
    	}
    	
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is sized to columnWidth, the square edge length computed by the
            // activity.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, columnWidth, listener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        	PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
        	if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
	            // Uses the same relative path scheme as getPhotoPath, but with entries from the
	            // photo index array.
	            String fileName = "Gallery179991" + File.separator + "gallery_730730_672710_179991" + File.separator + photoFiles[position];
	            ThumbnailLoader thumbnailLoader = new ThumbnailLoader(photoHolder.thumbnail, fileName);
	            // The tag records which file this view is waiting for; it is cleared as soon as
	            // the cache returns a drawable right away.
	            photoHolder.thumbnail.setTag(fileName);
	
	            // A non-null result is shown at once; when the result is null, the view is left to
	            // thumbnailLoader, which was built for this view and file.
	            BitmapDrawable drawable = imageCache.loadDrawable(fileName, thumbnailLoader);
	            if (drawable != null) {
	                photoHolder.thumbnail.setImageDrawable(drawable);
	                photoHolder.thumbnail.setTag(null);
	            }
        	}
        }

        /**
         * Handles taps and long-press menus for one grid cell; the menu listener is attached only
         * when wallpaper or share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                
                this.listener = listener;

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes the thumbnail a square of thumbnailSize on each side.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // May be NO_POSITION when the holder is no longer bound; the value is passed
                    // on to the listener unchanged.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Each menu item uses the position as its item id and a group id for the action (1
                // for wallpaper, 3 for share), which onContextItemSelected decodes.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
               	if (wallpaperEnabled) {
                	menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
               	if (shareEnabled) {
		            menu.add(3, position, 0, R.string.photo_context_menu_share);
               	}
            }
        }

        public PhotoAdapter(Context context, int imageSize, PhotoClickListener listener) {
        	inflater = LayoutInflater.from(context);
            // The cache comes from BitmapCache.getInstance, and the file name array is read once
            // here, so getItemCount and binding use this snapshot.
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.columnWidth = imageSize;
            this.listener = listener;
        }
    }

	/**
	 * @see com.mivorio.dev672710.app730730.MivorioActivity#getActivityType()
	 */
	@Override
	protected final String getActivityType() {
		// A fixed label that reports this activity's type to the base class.
		return "Photo Index";
	}

}
