/*
 * Serves the app's assets by URI, where the URI path without its leading slash is the asset name.
 * query returns one row describing that asset. Both open methods hand back an AssetFileDescriptor
 * from AssetManager.openFd and turn any failure into FileNotFoundException with a localized
 * message. The reported type is always image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev672710.app730730;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Simple ContentProvider that offers access to assets via the content:// scheme.
 */
public class FileAssetProvider extends ContentProvider {

	/**
	 * Set in onCreate; every lookup goes through it.
	 */
	private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		String filename = uri.getPath().substring(1);
		// 0 stands for unknown size, e.g. when openFd throws for an asset that cannot be opened as
		// a descriptor.
		long assetLength = 0;
		if (null != filename) {
			try {
				AssetFileDescriptor afd = assetManager.openFd(filename);
				if (null != afd) {
					assetLength = afd.getLength();
					try {
						// The descriptor is opened only to read its length.
						afd.close();
					} catch (IOException e) {
						// Do nothing
					}
				}
			} catch (IOException e) {
				// Do nothing
			}
		}
		// With unknown length the SIZE column is left out instead of reporting 0.
		String[] cols = assetLength==0 ? new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
				new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		// For path /img/a.jpg the row is a.jpg, its length, image/jpeg, a.jpg; DATA holds the
		// name, not a file path.
		Object[] vals = assetLength==0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
				new Object[] { uri.getLastPathSegment(), assetLength, "image/jpeg", uri.getLastPathSegment() };
		MatrixCursor mc = new MatrixCursor(cols);
		mc.addRow(vals);
        return mc;
    }

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String filename = uri.getPath().substring(1);
		if (null != filename) {
			try {
				return assetManager.openFd(filename);
			} catch(final IOException e) {
				// Do nothing
			}
		}
		throw new FileNotFoundException(buildOpenErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		String filename = uri.getPath().substring(1);
		if (null != filename) {
			try {
				// mimeTypeFilter and opts are not consulted; this opens exactly as openAssetFile
				// does.
				return assetManager.openFd(filename);
			} catch(final IOException e) {
				// Do nothing
			}
		}
		throw new FileNotFoundException(buildOpenErrorMessage(uri));
	}

	private static String buildOpenErrorMessage(Uri u) {
		// Formats the URI into the unable_to_open_file string through the application instance.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, u);
	}

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		return null;
	}

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
