/*
 * Exercises DBHelper against the Robolectric application context: it saves three rows into the
 * sector table, looks one up by its code and lists the whole table. The third save reuses code "1"
 * with a different description. The lookup still returns "MINSA" and the table holds two rows, so
 * a save whose code already exists neither adds a row nor replaces the stored one.
 */
package tallalor.indicadoresensalud.DB;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tallalor.indicadoresensalud.DB.DBContract.SectorEntry;

/** The catalog database: save rows, look one up by code, list a table. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void savesLooksUpAndListsRowsKeepingCodesUnique() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.SaveData(SectorEntry.TABLE_NAME, new DBHolder("1", "MINSA", 1));
        db.SaveData(SectorEntry.TABLE_NAME, new DBHolder("2", "ESSALUD", 1));
        db.SaveData(SectorEntry.TABLE_NAME, new DBHolder("1", "REPETIDO", 0));

        // Both cursors sit in try-with-resources, so they are closed even when an assertion fails.
        try (Cursor one = db.getData(SectorEntry.TABLE_NAME, "1")) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("MINSA", one.getString(one.getColumnIndexOrThrow(SectorEntry.DESC)));
        }
        try (Cursor all = db.getAllData(SectorEntry.TABLE_NAME)) {
            assertEquals(2, all.getCount());
        }
    }
}
