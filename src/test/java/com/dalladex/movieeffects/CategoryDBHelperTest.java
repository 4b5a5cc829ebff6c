/*
 * Checks that CategoryDBHelper keeps image blobs and sponsored-ad rows apart by category and
 * returns them in the order they were inserted, and that deleting one category's rows leaves the
 * other categories' rows.
 */
package com.dalladex.movieeffects;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryDBHelperTest {
    /**
     * JUnit makes a new instance for each test method, so each test opens the helper afresh.
     */
    private final CategoryDBHelper db = new CategoryDBHelper(RuntimeEnvironment.getApplication()).open();

    /** Reads the first column of every row, then closes the cursor. */
    private static List<String> rows(Cursor cursor, boolean blob) {
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Blobs are compared as text: the bytes {1, 2} become "[1, 2]".
            rows.add(blob ? Arrays.toString(cursor.getBlob(0)) : cursor.getString(0));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void frameImagesAreKeptPerCategoryUntilDeleted() {
        assertTrue(db.Insertimages("frames", new byte[]{1, 2}));
        db.Insertimages("gif", new byte[]{9});
        db.Insertimages("frames", new byte[]{3});
        // The gif row inserted between the two frames rows must not show up here.
        assertEquals(Arrays.asList("[1, 2]", "[3]"), rows(db.RetrieveImages("frames"), true));

        db.deleteAllRecords("frames");
        assertEquals(0, rows(db.RetrieveImages("frames"), true).size());
        assertEquals(Arrays.asList("[9]"), rows(db.RetrieveImages("gif"), true));
    }

    @Test
    public void sponsoredAdRowsAreKeptPerCategoryUntilDeleted() {
        db.insertImageAD(new byte[]{7}, "Some App", "home");
        db.insertImageAD(new byte[]{8}, "Other App", "share");
        assertEquals(Arrays.asList("[7]"), rows(db.getDatas("home"), true));
        // getDatasid returns, in its first column, the app name given with the ad, read as a
        // string.
        assertEquals(Arrays.asList("Some App"), rows(db.getDatasid("home"), false));

        db.deleteAllSponsoredAdRecords("home");
        assertEquals(0, rows(db.getDatas("home"), true).size());
        // Deleting the home ads leaves the share row in place.
        assertEquals(Arrays.asList("Other App"), rows(db.getDatasid("share"), false));
    }
}
