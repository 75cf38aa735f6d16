/*
 * SQLite helper for app.db at version 1, reached through the static Holder, which makes one
 * instance lazily with the application context. onCreate makes quick_info, and QuickInfoDao reads
 * its short_cut column in insertion order.
 */
package com.lorrelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelix.api.model.QuickInfo;

import java.util.ArrayList;
import java.util.List;

/** The app's database; it holds the quick texts (table quick_info). */
public class AppDatabase extends SQLiteOpenHelper {

    /** Opens the one database. */
    public static class Holder {
        private AppDatabase database;

        /**
         * synchronized so two threads cannot build two helpers. The application context keeps the
         * static holder from holding an activity.
         */
        public synchronized AppDatabase getDatabase(Context context) {
            if (database == null) {
                database = new AppDatabase(context.getApplicationContext());
            }
            return database;
        }
    }

    /** Reads the quick texts. */
    public class QuickInfoDao {
        public List<QuickInfo> getAll() {
            List<QuickInfo> list = new ArrayList<>();
            // Ordering by the autoincrement _id gives the order in which rows were added; the
            // content column is not read.
            try (Cursor cursor = getReadableDatabase().rawQuery("SELECT short_cut FROM quick_info ORDER BY _id", null)) {
                while (cursor.moveToNext()) {
                    // A NULL short_cut comes back as null.
                    list.add(new QuickInfo(cursor.getString(0)));
                }
            }
            return list;
        }
    }

    public static final Holder instance = new Holder();

    private AppDatabase(Context context) {
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE quick_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, short_cut TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public QuickInfoDao quickInfoDao() {
        // An inner class, so each DAO it returns queries this helper's database.
        return new QuickInfoDao();
    }
}
