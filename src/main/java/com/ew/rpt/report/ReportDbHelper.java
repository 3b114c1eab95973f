/*
 * Defines the single SQLite event table and the row operations run on a database the caller has
 * already opened. The table has an autoincrement id, sdk type, event, stat, JSON content and
 * timestamp. Inserts and status updates each run inside one transaction, while deletes, queries
 * and counts run as single statements. ReportCore uses stat 0 for rows waiting to be reported and
 * 1 for rows whose upload is under way.
 */
package com.ew.rpt.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ew.rpt.bean.ReportRecordEntity;
import com.ew.rpt.util.CollectionUtil;
import com.ew.rpt.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Event DB helper.
 */
class ReportDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ew_rpt.db";
    /**
     * Raising this makes onUpgrade run, and onUpgrade drops every stored event.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "event";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SDK_TYPE = "sdk_type";
    public static final String COLUMN_EVENT = "event";
    public static final String COLUMN_STAT = "stat";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TS = "ts";

    private static final String TAG = LogUtil.makeTag("DBHelper");

    public ReportDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // stat defaults to 0 and event to -1. SQLite gives the TINYINT(2) columns integer affinity
        // because the type name contains INT.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_SDK_TYPE + " TINYINT(2), "
                + COLUMN_EVENT + " INTEGER DEFAULT '-1', "
                + COLUMN_STAT + " TINYINT(2) DEFAULT '0', "
                + COLUMN_CONTENT + " TEXT, "
                + COLUMN_TS + " INTEGER"
                + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is rebuilt from scratch and no rows are carried over.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Insert records into DB.
     *
     * @param db: {@link SQLiteDatabase} instance
     * @param records: log records
     * @return return the inserted result record ids
     */
    public List<Long> insertRecords(SQLiteDatabase db, List<ReportRecordEntity> records) {
        List<Long> ids = new ArrayList<>();
        if (CollectionUtil.isEmpty(records)) {
            return ids;
        }

        // Everything is committed together. If an exception escapes the loop, endTransaction runs
        // without setTransactionSuccessful and every insert in the batch is rolled back.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (ReportRecordEntity record : records) {
                values.put(COLUMN_SDK_TYPE, record.getLevel());
                values.put(COLUMN_EVENT, record.getType());
                values.put(COLUMN_STAT, record.getState());
                values.put(COLUMN_CONTENT, record.getData());
                values.put(COLUMN_TS, record.getTimestamp());

                // insert returns -1 on failure and that id is skipped, so the returned list can be
                // shorter than the input and its positions may not match it.
                long id = db.insert(TABLE_NAME, null, values);
                if (id != -1) {
                    ids.add(id);
                }
                // One ContentValues object is reused and cleared after each row so no value
                // carries over to the next insert.
                values.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return ids;
    }

    /**
     * Updates rows one at a time inside a single transaction and returns the sum of rows changed.
     * Null ids are skipped, and ids with no matching row add 0.
     */
    public int updateState(SQLiteDatabase db, List<Long> ids, int state) {
        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }

        int result = 0;
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            for (Long id : ids) {
                if (id == null) {
                    continue;
                }

                cv.put(COLUMN_STAT, state);
                result += db.update(TABLE_NAME, cv, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
                cv.clear();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public int deleteByIds(SQLiteDatabase db, List<Long> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return 0;
        }
        List<String> list = new ArrayList<>();
        for (Long id : ids) {
            // Builds a single IN clause, for example ids 3 and 7 give "id IN ('3','7')"; the
            // result is the number of rows deleted.
            list.add("'" + id + "'");
        }
        String where = COLUMN_ID + " IN (" + TextUtils.join(",", list) + ")";

        return db.delete(TABLE_NAME, where, null);
    }

    /**
     * Query report logs from DB.
     *
     * @param db: {@link SQLiteDatabase} instance
     * @param status: status
     * @param finalTs: timestamp
     * @param limit: limit of the count to query
     * @return all report records
     */
    public List<ReportRecordEntity> queryRecords(SQLiteDatabase db, Integer status, Long finalTs, Integer limit) {
        // For example, status 0 with a limit of 100 gives "SELECT * FROM event WHERE stat = 0
        // ORDER BY ts ASC LIMIT 100". A null status with finalTs 123 gives "SELECT * FROM event
        // WHERE ts < 123 ORDER BY ts ASC". Rows come back oldest first.
        boolean hasWhere = true;

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(TABLE_NAME);
        if (status != null) {
            sql.append(" WHERE ").append(COLUMN_STAT).append(" = ").append(status.intValue());
            hasWhere = true;
        } else {
            hasWhere = false;
        }

        if (finalTs != null) {
            if (hasWhere) {
                sql.append(" AND ").append(COLUMN_TS).append(" < ").append(finalTs);
            } else {
                sql.append(" WHERE ").append(COLUMN_TS).append(" < ").append(finalTs);
            }
        }
        sql.append(" ORDER BY ").append(COLUMN_TS).append(" ASC");
        if (limit != null) {
            sql.append(" LIMIT ").append(limit.intValue());
        }

        // The values are appended as numbers from Integer and Long, so the query needs no bind
        // arguments.
        Cursor cursor = db.rawQuery(sql.toString(), null);

        List<ReportRecordEntity> records = parseCursor(cursor);
        try {
            // The cursor is closed only after parseCursor has read every row into entities.
            cursor.close();
        } catch (Exception e) {
            // Ignore close failures
        }
        return records;
    }

    public long countRecords(SQLiteDatabase db, Integer status) {
        String where = null;
        if (status != null) {
            where = COLUMN_STAT + " = ?";
        }
        // A null status counts every row; otherwise the status is passed as a bind argument.
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME, where,
                TextUtils.isEmpty(where) ? null : new String[]{String.valueOf(status)});
    }

    private List<ReportRecordEntity> parseCursor(Cursor cursor) {
        List<ReportRecordEntity> records = new ArrayList<>();
        if (cursor == null) {
            return records;
        }

        if (cursor.getCount() > 0) {

            // moveToNext starts from before the first row, so each row is read exactly once.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                int sdkType = cursor.getInt(cursor.getColumnIndex(COLUMN_SDK_TYPE));
                int event = cursor.getInt(cursor.getColumnIndex(COLUMN_EVENT));
                int stat = cursor.getInt(cursor.getColumnIndex(COLUMN_STAT));
                String content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                long ts = cursor.getLong(cursor.getColumnIndex(COLUMN_TS));

                // Rows without a positive id are left out of the result.
                if (id > 0) {
                    ReportRecordEntity record = new ReportRecordEntity(Long.valueOf(id),
                            sdkType, event, stat, content, ts);
                    records.add(record);
                }
            }
        }

        return records;
    }

}
