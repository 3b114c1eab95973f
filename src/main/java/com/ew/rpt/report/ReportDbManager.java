package com.ew.rpt.report;

import android.database.sqlite.SQLiteDatabase;

import com.ew.rpt.bean.ReportRecord;
import com.ew.rpt.bean.ReportRecordEntity;
import com.ew.rpt.util.CollectionUtil;
import com.ew.rpt.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportDbManager {

    private static final String TAG = LogUtil.makeTag("DBManager");
    private static volatile ReportDbManager instance;

    private final ReportDbHelper dbHelper;
    /**
     * Reference count shared by all callers. The database closes only when every open has been
     * matched by a close.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    private ReportDbManager() {
        dbHelper = new ReportDbHelper(SdkContext.getContext());
    }

    /**
     * Get a singleton ReportDbManager instance.
     *
     * @return {@link ReportDbManager} instance
     */
    public static ReportDbManager getInstance() {
        if (instance == null) {
            synchronized (ReportDbManager.class) {
                // Double-checked locking
                if (instance == null) {
                    instance = new ReportDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Open or create a database.
     *
     * @return {@link SQLiteDatabase} instance
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener creates the connection; later callers share it.
        if (openCount.incrementAndGet() == 1) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * Close current database.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            // Calling close more often than open drives the count negative, and a later open would
            // then not reopen.
            database.close();
        }
    }

    /**
     * Delete logs older than the given timestamp.
     *
     * @param ts: timestamp
     * @return the rows deleted count
     */
    public int deleteOutdated(long ts) {
        SQLiteDatabase db = openDatabase();

        // Queries matching ids first, then deletes by id as a separate step.
        List<ReportRecordEntity> entities = dbHelper.queryRecords(db,
                null, ts, null);

        closeDatabase();

        return deleteByIds(toIds(entities));
    }

    /**
     * Delete records of id list.
     *
     * @param list: id set
     * @return the rows deleted count
     */
    public int deleteByIds(List<Long> list) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        SQLiteDatabase db = openDatabase();

        // Opened without a matching closeDatabase(), so the reference count stays raised after
        // this call. The same holds for countByStatus, insertRecords and updateStatus.
        return dbHelper.deleteByIds(db, list);
    }

    /**
     * Query up to 100 logs with the given state from DB.
     *
     * @param state: state
     * @return matching report records
     */
    public List<ReportRecord> queryByStatus(Integer state) {
        SQLiteDatabase db = openDatabase();
        List<ReportRecordEntity> entities = dbHelper.queryRecords(
                /* db= */db,
                /* status= */state,
                /* finalTs= */null,
                /* limit= */Integer.valueOf(100));

        closeDatabase();
        return toRecords(entities);
    }

    public long countByStatus(Integer status) {
        SQLiteDatabase db = openDatabase();
        return dbHelper.countRecords(db, status);
    }

    /**
     * Insert  report logs to DB.
     *
     * @param records: log records
     * @return return the inserted records ids
     */
    public List<Long> insertRecords(List<ReportRecord> records) {
        if (CollectionUtil.isEmpty(records)) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = openDatabase();

        return dbHelper.insertRecords(db, toEntities(records));
    }

    /**
     * Reset the report status of the given records to not reported.
     *
     * @param params: the ids of records
     * @return updated counts
     */
    public int markNotReported(List<Long> params) {
        return updateStatus(params, Integer.valueOf(0));
    }

    /**
     * Update table event special records status.
     *
     * @param params: the ids of records
     * @param status: status
     * @return updated counts
     */
    public int updateStatus(List<Long> params, Integer status) {
        if (CollectionUtil.isEmpty(params)) {
            return 0;
        }
        List<Long> ids = new ArrayList<>();
        for (Long id : params) {
            if (id == null || id < 1) {
                continue;
            }
            ids.add(id);
        }

        SQLiteDatabase db = openDatabase();

        return dbHelper.updateState(db, ids, status.intValue());
    }

    private List<ReportRecord> toRecords(List<ReportRecordEntity> entities) {
        List<ReportRecord> records = new ArrayList<>();
        if (entities == null) {
            return records;
        }

        for (ReportRecordEntity entity : entities) {
            ReportRecord record = ReportRecord.fromRecord(entity);
            if (record != null) {
                records.add(record);
            }
        }

        return records;
    }

    private List<Long> toIds(List<ReportRecordEntity> entities) {
        List<Long> ids = new ArrayList<>();
        if (entities == null) {
            return ids;
        }

        for (ReportRecordEntity entity : entities) {
            if (entity != null && entity.getKey() > 0) {
                ids.add(entity.getKey());
            }
        }

        return ids;
    }

    private List<ReportRecordEntity> toEntities(List<ReportRecord> records) {
        List<ReportRecordEntity> entities = new ArrayList<>();
        if (CollectionUtil.isEmpty(records)) {
            return entities;
        }

        for (ReportRecord record : records) {
            ReportRecordEntity entity = new ReportRecordEntity(
                    /* id= */record.getKey(),
                    /* sdk= */record.getType(),
                    /* event= */record.getLevel(),
                    /* stat= */0,
                    /* content= */record.toJson(),
                    /* ts= */record.getTimestamp()
            );
            entities.add(entity);
        }

        return entities;
    }

}
