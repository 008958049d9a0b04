/*
 * Checks SharingDbHelper on Robolectric's application context: a writable database has the glshare
 * table with key and value columns, and onUpgrade from 1 to 2 empties it.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharingDbHelperTest {

    @Test
    public void openingCreatesTheTableAndAVersionChangeEmptiesIt() {
        SharingDbHelper helper = new SharingDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into glshare (key, value) values (?, ?)", new Object[] {"k", "v"});
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "glshare"));
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "glshare"));
        // Inserting again after onUpgrade shows the table still exists, not only that its rows
        // were dropped.
        db.execSQL("insert into glshare (key, value) values (?, ?)", new Object[] {"k", "v"});
        helper.close();
    }
}
