/*
 * Stores training records in one SQLite table of insaits2.db and reads them back as HistoryEntity
 * objects. One helper per process is built from the application context. insert writes one record,
 * and queryBestTimes gives the highest touch count for a train type and mode. queryAll and
 * queryBetween both go through query, which relies on COLUMNS listing the fields in the order the
 * HistoryEntity constructor takes them.
 */
package cn.bravalin.insaits2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;

/**
 * 训练记录数据库
 */
public class TrainRecordDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "train_record";
    /**
     * This order must match query's reads: index 0 is id, through index 7 for create_time.
     */
    private static final String COLUMNS = "id, train_type, sub_type, times, duration_time, frequency, star, create_time";

    private static TrainRecordDBHelper sInstance;

    private TrainRecordDBHelper(Context context) {
        super(context, "insaits2.db", null, 1);
    }

    /**
     * synchronized so two threads can't each build a helper; the application context keeps the
     * static helper from holding on to an activity.
     */
    public static synchronized TrainRecordDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrainRecordDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids grow and never be reused; create_time holds epoch milliseconds,
        // the unit queryBetween is given.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, train_type INTEGER,"
                + " sub_type INTEGER, times INTEGER, duration_time INTEGER, frequency REAL, star INTEGER,"
                + " create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the new record's id
     */
    public long insert(HistoryEntity entity) {
        ContentValues values = new ContentValues();
        values.put("train_type", entity.getTrainType());
        values.put("sub_type", entity.getSubType());
        values.put("times", entity.getTimes());
        values.put("duration_time", entity.getDurationTime());
        values.put("frequency", entity.getFrequency());
        values.put("star", entity.getStar());
        values.put("create_time", entity.createTime);
        // Returns the row id that SQLite assigns, or -1 when the insert fails; the entity's own id
        // is not written.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 某训练模式的最高次数，无记录时为 -1
     */
    public int queryBestTimes(int trainType, int subType) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(times) FROM " + TABLE
                + " WHERE train_type = ? AND sub_type = ?", new String[]{String.valueOf(trainType), String.valueOf(subType)});
        try {
            // MAX over no rows still yields one row holding NULL, so isNull is what tells no
            // records from a best of 0; e.g. records of 12 and 20 touches give 20, no records give
            // -1.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * 全部记录，最新的在前
     */
    public List<HistoryEntity> queryAll() {
        // id DESC breaks ties between records with the same create_time, putting the later insert
        // first.
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY create_time DESC, id DESC", null);
    }

    /**
     * start 至 end（含）之间的记录，最新的在前
     */
    public List<HistoryEntity> queryBetween(long start, long end) {
        // BETWEEN includes both ends, so callers pass end as the last millisecond they want.
        return query("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE create_time BETWEEN ? AND ?"
                + " ORDER BY create_time DESC, id DESC", new String[]{String.valueOf(start), String.valueOf(end)});
    }

    /**
     * Builds one entity per row of the SELECT; the cursor is closed even if a read throws.
     */
    private List<HistoryEntity> query(String sql, String[] args) {
        List<HistoryEntity> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new HistoryEntity(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getFloat(5), cursor.getInt(6), cursor.getLong(7)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
