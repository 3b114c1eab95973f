/*
 * Stores saved logins in one SQLite table keyed by name. Reads come back newest first because they
 * are ordered by rowid descending. Every database access goes through synchronized methods on the
 * one helper instance.
 */
package com.mimeno.core.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimeno.core.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, one row a name (type 1 account,
 * 2 phone). {@code helper.AccountDbHelper} is this store under that package's name.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mimeno_accounts.db";
    private static final String TABLE = "accounts";

    public AccountDbHelper(Context context) {
        // The application context is used so the helper does not hold a screen. The schema version
        // is 1.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key, so a name has at most one row. A replace deletes the old row
        // and inserts a new one with a higher rowid.
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, password TEXT, token TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the account, or replaces the row of the same name (a new row, so it becomes the newest).
     */
    public synchronized void insert(AccountInfo info) {
        // Without a name there is no key, so such accounts are not stored.
        if (info == null || info.getUsername() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", info.getUsername());
        values.put("password", info.getPassword());
        values.put("token", info.getToken());
        values.put("type", info.getType());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addAccount(AccountInfo info) {
        insert(info);
    }

    public synchronized void deleteAccount(String username) {
        // A name with no row deletes nothing.
        getWritableDatabase().delete(TABLE, "name = ?", new String[]{username});
    }

    public synchronized List<AccountInfo> getAccounts() {
        return query(null, null);
    }

    public AccountInfo queryByName(String username) {
        // String.valueOf turns a null name into the text "null", so the query runs instead of
        // failing on a null argument.
        List<AccountInfo> found = query("name = ?", new String[]{String.valueOf(username)});
        return found.isEmpty() ? null : found.get(0);
    }

    public AccountInfo queryByUsername(String username) {
        return queryByName(username);
    }

    /**
     * The row of the user name, else the row of the phone number.
     */
    public AccountInfo queryAccount(String username, String phone) {
        AccountInfo info = queryByName(username);
        // Falls back to the phone number when no row has the user name. If both miss, the result
        // is null.
        return info != null ? info : queryByName(phone);
    }

    private synchronized List<AccountInfo> query(String selection, String[] args) {
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"name", "password", "token", "type"},
                selection, args, null, null, "rowid DESC");
        try {
            while (c.moveToNext()) {
                // Column indexes 0 to 3 follow the order of the projection above.
                list.add(new AccountInfo(c.getString(0), c.getString(1), c.getString(2), c.getInt(3)));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return list;
    }
}
