/*
 * Stores cached JSON response text in a single SQLite table keyed by URL, with each row carrying
 * an absolute expiry time in epoch milliseconds. Every public operation takes the same lock, opens
 * the writable database, does its work and closes the database in a finally block, logging and
 * swallowing any exception. Reads return an empty string for a missing, expired or empty row or on
 * error. A version change drops the table and recreates it empty.
 */
package com.brivezo.net.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brivezo.log.Log;

/**
 * 请求的数据缓存数据库操作；
 * <ul>
 * <li>对数据表的操作；</li>
 * </ul>
 */
public class RequestCacheHelper extends SQLiteOpenHelper {

    private static final String TAG = "cache.RequestCacheDatabaseHelper";

    /**
     * All operations lock on this one string, and each one closes the helper's shared database
     * when done, so the lock keeps one thread from closing the database while another is still
     * using it.
     */
    private static final String DATABASE_LOCK = "db_lock";

    private static final String TABLE_NAME = "json_cache";
    private static final String URL_KEY = "url_key";
    private static final String KEY_DATA = "data";
    private static final String KEY_EXPIRE_TIME = "expire_time";

    private static final String DATABASE_NAME = "db_json";
    /**
     * Raising this number drops every cached row on the next open, since onUpgrade recreates the
     * table empty.
     */
    private static final int VERSION = 13;

    public static final String NO_RECORD = "no_record";

    public RequestCacheHelper(Context context) {
        this(context, DATABASE_NAME, null, VERSION);
    }

    public RequestCacheHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        execCreateTableSql(db);
    }

    /**
     * url_key is the primary key, so each key holds at most one row; expire_time holds epoch
     * milliseconds and is compared against System.currentTimeMillis.
     */
    private void execCreateTableSql(SQLiteDatabase db) {
        Log.i(TAG, "exec create Table SQL");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        sql.append(URL_KEY + " TEXT NOT NULL PRIMARY KEY, ");
        sql.append(KEY_DATA + " TEXT, ");
        sql.append(KEY_EXPIRE_TIME + " INTEGER)");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade database.");
        // No data is carried across versions: the old table is dropped and recreated empty.
        execDropTableSql(db);
        onCreate(db);
    }

    private void execDropTableSql(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * 插入缓存的json数据信息
     * 
     * @param urlKey
     * @param data
     * @param expireTime
     */
    public void insertCacheData(String urlKey, String data, long expireTime) {
        synchronized (DATABASE_LOCK) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(URL_KEY, urlKey);
                values.put(KEY_DATA, data);
                values.put(KEY_EXPIRE_TIME, expireTime);
                // CONFLICT_REPLACE turns a second insert for the same key into an overwrite
                // instead of a constraint failure.
                db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                Log.e(TAG, "insertCacheData catched exception: " + e.getMessage());
            } finally {
                close(db);
            }
        }
    }
    public void updateCacheData(String urlKey, String data, long expireTime) {
    	 synchronized (DATABASE_LOCK) {
             SQLiteDatabase db = null;
             try {
                 db = getWritableDatabase();
                 ContentValues values = new ContentValues();
                 values.put(URL_KEY, urlKey);
                 values.put(KEY_DATA, data);
                 values.put(KEY_EXPIRE_TIME, expireTime);
                 // Only changes an existing row; when the key has no row, nothing is written.
                 db.update(TABLE_NAME, values, URL_KEY +"=?", new String[] { urlKey });
             } catch (Exception e) {
                 Log.e(TAG, "updateCacheData catched exception: " + e.getMessage());
             } finally {
                 close(db);
             }
         }
	}
    /**
     * 清除过期的缓存数据
     */
    public void clearExpiredCacheData() {
        synchronized (DATABASE_LOCK) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                long now = System.currentTimeMillis();
                // Deletes rows whose expire_time is strictly below now, so a row expiring exactly
                // now survives here although queryCacheData already treats it as expired.
                db.delete(TABLE_NAME, KEY_EXPIRE_TIME + "<?", new String[] { now + "" });
            } catch (Exception e) {
                Log.e(TAG, "clearExpiredCacheData catched exception: " + e.getMessage());
            } finally {
                close(db);
            }
        }
    }

    public void reset() {
        synchronized (DATABASE_LOCK) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
                db.execSQL(sql);
                execDropTableSql(db);
                onCreate(db);
            } catch (Exception e) {
                Log.e(TAG, "reset catched exception: " + e.getMessage());
            } finally {
                close(db);
            }
        }
    }

    /**
     * 查询缓存的json数据信息
     * 
     * @param urlKey
     * @return
     */
    public String queryCacheData(String urlKey) {
        synchronized (DATABASE_LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            String result = "";
            try {
                db = getWritableDatabase();
                cursor = db.query(TABLE_NAME, null, URL_KEY + "=?", new String[] { urlKey }, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    long now = System.currentTimeMillis();
                    long expireTime = cursor.getLong(cursor.getColumnIndex(KEY_EXPIRE_TIME));
                    // Strict comparison: with now at 1000 and expireTime at 1000 the row counts as
                    // expired, and the method falls through to return an empty string.
                    if (now < expireTime) {
                        result = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                        if (!TextUtils.isEmpty(result)) {
                            // Returning from inside try still runs the finally block, so the
                            // cursor and database are closed before the caller gets the data.
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "queryCacheData catched exception: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                close(db);
            }
            // An empty string, never null, stands for missing, expired or empty data and for a
            // failed query.
            return "";
        }
    }

    /**
     * 查询缓存的json数据信息（该数据可能已经过期了）
     * 
     * @param urlKey
     * @return
     */
    public String queryCacheDataIgnoreExpired(String urlKey) {
        synchronized (DATABASE_LOCK) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            String result = "";
            try {
                db = getWritableDatabase();
                cursor = db.query(TABLE_NAME, null, URL_KEY + "=?", new String[] { urlKey }, null,
                        null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Same lookup as queryCacheData but without the expiry check, so stale data
                    // keeps being returned until clearExpiredCacheData or a new insert replaces or
                    // removes it.
                    result = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "queryCacheData catched exception: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                close(db);
            }
            return "";
        }
    }

    /**
     * Closes only an open database and logs any failure, so calling it from a finally block never
     * throws.
     */
    private static void close(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeDB catched exception: " + e.getMessage());
        }
    }
}
