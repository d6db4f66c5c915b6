/*
 * Writes an AudioItem into a Parcel and reads it back through its CREATOR.
 */
package com.mivorio.dev672710.app730730;

import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioItemTest {

    @Test
    public void readsBackFromAParcelThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        // The item is created from the still-empty parcel and then written into it; only the type
        // of what comes back is asserted.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinding is required, or readParcelable would start after the written data.
        parcel.setDataPosition(0);
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        // Returns the parcel to the pool once the check is done.
        parcel.recycle();
    }
}
