/*
 * One Robolectric test writes a version-1 integral wall database by hand and then opens it through
 * IntegralWallDatabase. The hand-written table integral_app_activate has only its four first
 * columns and holds one row. Opening must upgrade the file: the row keeps mapid 7, the later
 * columns exist with notify_count 0 and json null, and a KeyValueStore can write and read a value,
 * which needs a table version 1 lacked.
 */
package com.jb.ga0.commerce.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.resetSingletons;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.commerce.tokencoin.database.IntegralWallDatabase;
import com.evrotia.commerce.tokencoin.database.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void versionOneDatabaseGainsTheLaterColumnsAndTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file sits at the path the real database uses, so getInstance opens it instead of
        // creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath(IntegralWallDatabase.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE integral_app_activate (mapid INTEGER NOT NULL UNIQUE, "
                + "package_name TEXT NOT NULL, app_integral INTEGER NOT NULL, "
                + "app_state NUMERIC NOT NULL DEFAULT(-1))");
        old.execSQL("INSERT INTO integral_app_activate VALUES (7, 'com.example.app', 30, 1)");
        // The stored version of 1 makes opening with a later version take the upgrade path rather
        // than building the schema from scratch.
        old.setVersion(1);
        old.close();

        // Clearing the singleton makes getInstance open the file just written, not an instance
        // left by another test.
        resetSingletons(IntegralWallDatabase.class);
        Database db = IntegralWallDatabase.getInstance(context);
        Cursor cursor = db.query(IntegralWallDatabase.TAB_APP_ACTIVATE, null, null, null, null, null, null);
        try {
            List<String> columns = Arrays.asList(cursor.getColumnNames());
            assertTrue(columns.toString(), columns.containsAll(Arrays.asList(
                    "state_update_time", "notify_count", "adv_pos_id", "json")));
            assertTrue(cursor.moveToFirst());
            assertEquals(7, cursor.getInt(cursor.getColumnIndex("mapid")));
            // getInt gives 0 for a 0 value and for NULL alike, so this only rules out other
            // values.
            assertEquals(0, cursor.getInt(cursor.getColumnIndex("notify_count")));
            assertNull(cursor.getString(cursor.getColumnIndex("json")));
        } finally {
            cursor.close();
        }
        // The tables that version 1 lacked are there too.
        KeyValueStore store = new KeyValueStore(context);
        assertTrue(store.put("k", "v"));
        assertEquals("v", store.get("k"));
    }
}
