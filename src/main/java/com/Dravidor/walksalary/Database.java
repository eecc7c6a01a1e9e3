/*
 * Stores pedometer data and one signed-in user in an on-device SQLite database shared through a
 * reference-counted singleton. The steps table holds one row per uid and day, plus one row per uid
 * dated -1 that carries the running step count. Every day query filters on date > 0 and so leaves
 * the -1 row out. The userinfo table is only ever read or written at id 0. Step readers return
 * Integer.MIN_VALUE when a day is absent, so callers can tell a missing day from a day with 0
 * steps.
 */
package com.Dravidor.walksalary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.Dravidor.walksalary.CommonUtil.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Database extends SQLiteOpenHelper {

    /**
     * Built once, from the application context, so the helper does not keep a reference to an
     * activity.
     */
    private static Database instance;
    /**
     * Counts getInstance calls that have no matching close yet. For example, two getInstance calls
     * and one close leave it at 1, and the database stays open.
     */
    private static final AtomicInteger openCounter = new AtomicInteger();

    private static final String TABLE_STEP = "steps";

    private static final String TABLE_USER = "userinfo";

    private static final String DB_NAME = "walkSarlaryDB";

    private static final int DB_VERSION = 1;

    /**
     * Synchronized so that two threads cannot each build a helper. Every call adds to openCounter,
     * so each caller must pair it with one close.
     */
    public static synchronized Database getInstance(Context c) {
        if (instance == null) {
            instance = new Database(c.getApplicationContext());
        }
        openCounter.incrementAndGet();
        return instance;
    }

    @Override
    public void close() {
        // Only the close that brings the count to zero actually closes SQLiteOpenHelper. Earlier
        // closes just decrement the count.
        if (openCounter.decrementAndGet() == 0) {
            super.close();
        }
    }

    private Database(Context c) {
        super(c, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared. One row per (uid, date) holds only
        // because the insert methods check for an existing row first.
        db.execSQL("CREATE TABLE " + TABLE_STEP + " ("
                + "uid" + " INTEGER,"
                + "date" + " INTEGER,"
                + "steps" + " INTEGER,"
                + "distance" + " FLOAT,"
                + "walktime" + " INTEGER,"
                + "calorie" + " FLOAT,"
                + "updatetime" + " INTEGER,"
                + "todayoffset" + " INTEGER)");

        // The user methods read and write the row with id 0 only.
        db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                + "id" + " INTEGER,"
                + "token" + " TEXT,"
                + "loginState" + " INTEGER,"
                + "info" + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Passes straight through to the readable database. The caller owns the returned cursor and
     * must close it.
     */
    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {

        return getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Adds an all-zero row for a day. todayoffset is stored negated, so an offset of 1200 is saved
     * as -1200. If the day already exists or the offset is negative, nothing is inserted, yet the
     * transaction still commits.
     */
    public void steps_insertNewDay(long uid, long date, int offset) {
        getWritableDatabase().beginTransaction();
        try {
            // The existence check runs inside the same transaction as the insert that follows it.
            Cursor c0 = getReadableDatabase().query(TABLE_STEP, new String[]{"date"}, "date = ? AND uid = ?", new String[]{String.valueOf(date), String.valueOf(uid)}, null, null, null);

            if (c0.getCount() != 0) {        // Assert the day was not inserted in the meantime

            } else if (offset < 0) {        // Wrong day.
            } else {        // Create day
                ContentValues values = new ContentValues();
                values.put("date", date);
                values.put("todayoffset", -offset);
                values.put("steps", 0);

                values.put("uid", uid);
                values.put("distance", 0);
                values.put("walktime", 0);
                values.put("calorie", 0);
                values.put("updatetime", 0);
                getWritableDatabase().insert(TABLE_STEP, null, values);
            }
            c0.close();
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    public void steps_addToLastEntry(long uid, int steps) {

        // MAX(date) is taken over the rows of every uid. This uid's row is changed only when it
        // holds that greatest date; otherwise no row is updated.
        getWritableDatabase().execSQL("UPDATE " + TABLE_STEP + " SET steps = steps + " + steps + " WHERE date = (SELECT MAX(date) FROM " + TABLE_STEP + ") AND uid = " + uid);
    }

    /**
     * Writes the single user row at id 0. loginState is always written, while an empty token or
     * info leaves the stored value untouched on update. Both token and info must be non-null,
     * because length() is called on them.
     */
    public void user_InsertInfo(String token, int loginState,String info) {
        getWritableDatabase().beginTransaction();
        try {
            ContentValues values = new ContentValues();
            if (token.length() > 0) {
                values.put("token", token);
            }
            values.put("loginState", loginState);
            if (info.length() > 0) {
                values.put("info", info);
            }
            // update returns the number of rows changed. Zero means no user row exists yet, so one
            // is inserted with id 0.
            if (getWritableDatabase().update(TABLE_USER, values, "id = 0", null) == 0) {
                values.put("id", 0);
                getWritableDatabase().insert(TABLE_USER, null, values);
            }
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Merges one backed-up day. Only positive values overwrite, so steps 500 with distance 0
     * updates steps and keeps the stored distance. The method returns true only when a new row had
     * to be inserted.
     */
    public boolean steps_insertDayFromBackup(long uid, long date, int steps, float distance, long walktime, float calorie, long updatetime) {
        getWritableDatabase().beginTransaction();
        boolean inserted = false;
        try {
            ContentValues values = new ContentValues();
            if (steps > 0)
                values.put("steps", steps);
            if (distance > 0)
                values.put("distance", distance);
            if (walktime > 0)
                values.put("walktime", walktime);
            if (calorie > 0)
                values.put("calorie", calorie);
            if (updatetime > 0)
                values.put("updatetime", updatetime);
            // update rejects empty values: with nothing to write, it sets the day's own date, so
            // an existing day is found and left as it was.
            if (values.size() == 0)
                values.put("date", date);

            if (getWritableDatabase().update(TABLE_STEP, values, "date = ? AND uid = ?", new String[]{String.valueOf(date), String.valueOf(uid)}) == 0) {
                // A new row gets date, uid and only the positive fields. Columns left unset,
                // todayoffset among them, stay NULL.
                values.put("date", date);
                values.put("uid", uid);
                getWritableDatabase().insert(TABLE_STEP, null, values);
                inserted = true;
            }
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
        return inserted;
    }

    public int steps_getTotalWithoutToday(long uid) {
        // Sums steps over past days only. The date < today bound leaves out today, and date > 0
        // leaves out the -1 running-count row.
        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"SUM(steps)"}, "steps > 0 AND date > 0 AND date < ? AND uid = ?",
                new String[]{String.valueOf(Util.getToday()), String.valueOf(uid)}, null, null, null);
        c.moveToFirst();
        int re = c.getInt(0);
        c.close();
        return re;
    }

    /**
     * Drops the user row, token and info with it, so a logged-out start finds no user.
     */
    public void user_deleteInfo() {
        getWritableDatabase().delete(TABLE_USER, "id = ?", new String[]{"0"});
    }

    /**
     * Returns 0 when no user row exists.
     */
    public int user_getLoginState() {
        Cursor c = getReadableDatabase().query(TABLE_USER, new String[]{"loginState"}, "id = 0",
                null, null, null, null);
        c.moveToFirst();
        int re = 0;
        if (c.getCount()>0)
            re = c.getInt(0);
        c.close();
        return re;
    }

    /**
     * Returns null when no user row exists or when token was never set.
     */
    public String user_getToken() {
        Cursor c = getReadableDatabase().query(TABLE_USER, new String[]{"token"}, "id = 0",
                null, null, null, null);
        c.moveToFirst();
        String re = null;
        if (c.getCount()>0)
            re = c.getString(0);
        c.close();
        return re;
    }

    /**
     * Returns null when there is no user row or when info was never set.
     */
    public String user_getInfo() {
        Cursor c = getReadableDatabase().query(TABLE_USER, new String[]{"info"}, "id = 0",
                null, null, null, null);
        c.moveToFirst();
        String re = null;
        if (c.getCount()>0)
            re = c.getString(0);
        c.close();
        return re;
    }


    /**
     * Integer.MIN_VALUE marks a missing day. A stored 0 means the day exists with no steps.
     */
    public int steps_getSteps(long uid, long date) {
        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"steps"}, "date = ? AND uid = ?",
                new String[]{String.valueOf(date), String.valueOf(uid)}, null, null, null);
        c.moveToFirst();
        int re = Integer.MIN_VALUE;
        if (c.getCount() != 0)
            re = c.getInt(0);
        c.close();
        return re;
    }

    /**
     * Returns the value exactly as stored, which steps_insertNewDay wrote as the negated offset;
     * returns Integer.MIN_VALUE when the day is absent.
     */
    public int steps_getTodayOffset(long uid, long date) {
        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"todayoffset"}, "date = ? AND uid = ?",
                new String[]{String.valueOf(date), String.valueOf(uid)}, null, null, null);
        c.moveToFirst();
        int re = Integer.MIN_VALUE;
        if (c.getCount() != 0) {
            re = c.getInt(0);
        }
        c.close();
        return re;
    }

    /**
     * A missing day gives 0. The column is read as an int and widened to long.
     */
    public long steps_getWalkTime(long uid, long date) {
        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"walktime"}, "date = ? AND uid = ?",
                new String[]{String.valueOf(date), String.valueOf(uid)}, null, null, null);
        c.moveToFirst();
        int re = 0;
        if (c.getCount() != 0)
            re = c.getInt(0);
        c.close();
        return re;
    }


    /**
     * Returns up to limit (date, steps) pairs for this uid, newest first.
     */
    public List<Pair<Long, Integer>> steps_getLastEntries(long uid, int limit) {

        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"date", "steps"}, "date > 0 AND uid = ?",
                new String[]{String.valueOf(uid)}, null, null, "date DESC", String.valueOf(limit));
        int count = c.getCount();

        List<Pair<Long, Integer>> re = new ArrayList<>(count);
        if (c.moveToFirst()) {
            do {
                Pair<Long, Integer> item = new Pair<>(c.getLong(0), c.getInt(1));
                re.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return re;
    }

    /**
     * Keys are dates written as decimal strings, and LinkedHashMap keeps the newest-first order.
     * If two rows share a date, the key keeps its first position and the later row's steps replace
     * the value.
     */
    public LinkedHashMap<String, String> steps_getMapOfLastEntries(long uid, int limit) {

        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"date", "steps"}, "date > 0 AND uid = ?",
                new String[]{String.valueOf(uid)}, null, null, "date DESC", String.valueOf(limit));

        LinkedHashMap<String, String> re = new LinkedHashMap<>();
        if (c.moveToFirst()) {
            do {
                re.put(String.valueOf(c.getLong(0)), String.valueOf(c.getInt(1)));
            } while (c.moveToNext());
        }
        c.close();
        return re;
    }

    public LinkedHashMap<String, String> steps_getAllMapOfLastEntries(long uid) {

        // Same as steps_getMapOfLastEntries but with no row limit.
        Cursor c = getReadableDatabase().query(TABLE_STEP, new String[]{"date", "steps"}, "date > 0 AND uid = ?",
                new String[]{String.valueOf(uid)}, null, null, "date DESC");

        LinkedHashMap<String, String> re = new LinkedHashMap<>();
        if (c.moveToFirst()) {
            do {
                re.put(String.valueOf(c.getLong(0)), String.valueOf(c.getInt(1)));
            } while (c.moveToNext());
        }
        c.close();
        return re;
    }

    /**
     * Upserts the uid's -1 row that holds the live count. This runs outside a transaction.
     */
    public void steps_saveCurrentSteps(long uid, int steps) {
        ContentValues values = new ContentValues();
        values.put("steps", steps);

        if (getWritableDatabase().update(TABLE_STEP, values, "date = -1 AND uid = ?",
                new String[]{String.valueOf(uid)}) == 0) {
            values.put("date", -1);
            values.put("uid", uid);
            getWritableDatabase().insert(TABLE_STEP, null, values);
        }

    }

    /**
     * Reads the -1 row through steps_getSteps and turns its missing-day sentinel into 0.
     */
    public  int steps_getCurrentSteps(long uid){

        int re = steps_getSteps(uid,-1);
        if (re == Integer.MIN_VALUE){
            return 0;
        }
        return re;
    }
}
