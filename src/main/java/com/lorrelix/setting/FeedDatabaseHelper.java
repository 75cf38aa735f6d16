/*
 * Keeps the user's feedback and the replies fetched for it as rows of one table, with reply set to
 * 1 for a reply and 0 for the user's own text. Every write goes through add. query hands back a
 * cursor whose who column is chosen for each row from two labels the caller gives.
 */
package com.lorrelix.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelix.api.model.FeedResponse;

import java.util.List;

/** The feedback the user sent and the replies to it, in one table (reply 0 or 1). */
public class FeedDatabaseHelper extends SQLiteOpenHelper {

    public FeedDatabaseHelper(Context context) {
        super(context, "feedback.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE feedback (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, reply INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static void add(SQLiteDatabase db, String content, boolean reply, long time) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("reply", reply ? 1 : 0);
        values.put("time", time);
        db.insert("feedback", null, values);
    }

    /** Keeps feedback the user sent. */
    public void insert(SQLiteDatabase db, String content) {
        add(db, content, false, System.currentTimeMillis());
    }

    /** Keeps the replies; true when there was one at least. */
    public boolean saveReplies(SQLiteDatabase db, List<FeedResponse.DataBean> replies) {
        // Null or empty input writes nothing. Each call inserts every reply given, with no check
        // for ones already kept.
        if (replies == null || replies.isEmpty()) {
            return false;
        }
        for (FeedResponse.DataBean reply : replies) {
            // The reply keeps the time it carries rather than the moment it is saved.
            add(db, reply.content, true, reply.time);
        }
        return true;
    }

    /** Every entry, oldest first: _id, who (the label given for a reply or for the user's own) and content. */
    public Cursor query(SQLiteDatabase db, String replyLabel, String ownLabel) {
        // Rows that share a time fall back to insertion order. A row with reply 1 gets replyLabel
        // as who, and any other row gets ownLabel.
        return db.rawQuery("SELECT _id, CASE reply WHEN 1 THEN ? ELSE ? END AS who, content FROM feedback ORDER BY time, _id",
                new String[]{replyLabel, ownLabel});
    }
}
