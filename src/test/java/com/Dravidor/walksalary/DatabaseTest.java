/*
 * Saves step days through the Database singleton and reads them back, checking that repeated saves
 * for one first argument and date replace a single row.
 */
package com.Dravidor.walksalary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;

import java.util.LinkedHashMap;

public class DatabaseTest extends AppTestBase {

    @Test
    public void aDaySavedIsReadBackAndUpdatedInPlace() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        db.steps_insertNewDay(7, 20261215, 1000);
        db.steps_insertDayFromBackup(7, 20261215, 4200, 3.15f, 1800, 168f, 1L);
        db.steps_insertDayFromBackup(7, 20261215, 5000, 3.75f, 2000, 200f, 2L);
        db.steps_insertDayFromBackup(8, 20261215, 99, 0f, 0, 0f, 3L);

        // The later backup's values win over both the new-day entry and the first backup, and the
        // save under 8 leaves the day stored under 7 unchanged.
        assertEquals(5000, db.steps_getSteps(7, 20261215));
        assertEquals(2000, db.steps_getWalkTime(7, 20261215));
        LinkedHashMap<String, String> last = db.steps_getMapOfLastEntries(7, 7);
        // One entry means the three saves under 7 for this date share one row.
        assertEquals(1, last.size());
        assertEquals("5000", last.get("20261215"));
        db.close();
    }

    @Test
    public void aBackupDayWithNothingAboveZeroIsStillStored() {
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.steps_insertDayFromBackup(7, 20261216, 0, 0f, 0, 0f, 0));
        // Saving the same day again returns false, so only the first save reports a store.
        assertFalse(db.steps_insertDayFromBackup(7, 20261216, 0, 0f, 0, 0f, 0));
        db.close();
    }
}
