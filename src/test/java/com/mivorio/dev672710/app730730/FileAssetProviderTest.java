/*
 * Reads assets through the app's content provider by URI, as a receiving app would. It checks the
 * metadata columns, byte-for-byte reads through both open calls, refused writes, and the error for
 * an asset that does not exist.
 */
package com.mivorio.dev672710.app730730;

import static com.mivorio.dev672710.app730730.Gallery179991Test.ASSETS;
import static com.mivorio.dev672710.app730730.Gallery179991Test.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * The provider's authority; everything after it in the URI is the path inside assets.
     */
    private static final String BASE = "content://com.mivorio.dev672710.app730730.provider.FileAssetProvider/";
    /**
     * The application's resolver, so requests reach the provider registered in the manifest.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri photo = Uri.parse(BASE + ASSETS + "photo_1.jpg");
    private final Uri missing = Uri.parse(BASE + ASSETS + "missing.jpg");

    /**
     * Loops because one read may return fewer bytes than asked for; the descriptor's length sizes
     * the buffer.
     */
    private static byte[] read(AssetFileDescriptor afd) throws Exception {
        InputStream in = afd.createInputStream();
        byte[] bytes = new byte[(int) afd.getLength()];
        int n = 0;
        while (n < bytes.length) {
            n += in.read(bytes, n, bytes.length - n);
        }
        in.close();
        return bytes;
    }

    @Test
    public void servesAPhotoToTheAppThatReceivesAShare() throws Exception {
        Cursor cursor = resolver.query(photo, null, null, null, null);
        cursor.moveToFirst();
        // DISPLAY_NAME is the last path segment.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        // SIZE must equal the asset's full byte length.
        assertEquals(asset("photo_1.jpg").length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // DATA also holds the bare file name, not a filesystem path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));

        // The plain open returns exactly the asset's bytes.
        assertArrayEquals(asset("photo_1.jpg"), read(resolver.openAssetFileDescriptor(photo, "r")));
        assertArrayEquals(asset("photo_1.jpg"), read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null)));

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "other.jpg");
        // Writes are refused: insert gives null, and update and delete count 0 rows.
        assertNull(resolver.insert(photo, values));
        assertEquals(0, resolver.update(photo, values, null, null));
        assertEquals(0, resolver.delete(photo, null, null));
        // Reading again shows the asset is unchanged after the refused writes.
        assertArrayEquals(asset("photo_1.jpg"), read(resolver.openAssetFileDescriptor(photo, "r")));
    }

    @Test
    public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
        // A query for an absent asset still returns a cursor.
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // That cursor has no SIZE column at all, so getColumnIndex returns -1.
        assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        // The expected message is the unable_to_open_file string formatted with the URI.
        String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing);
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            // Reached only if the open did not throw.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            // The typed open must fail with the same message.
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
