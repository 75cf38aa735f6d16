/*
 * Opens the feedback database, queries every entry with the two labels taken from resources and
 * binds the cursor to a plain two-line list, closing the cursor when the screen is destroyed.
 */
package com.lorrelix.setting;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The feedback the user sent and the replies to it, oldest first. */
public class FeedListActivity extends BaseActivity {

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_feedback);
        ListView list = new ListView(this);
        setContentView(list);
        FeedDatabaseHelper helper = new FeedDatabaseHelper(this);
        cursor = helper.query(helper.getReadableDatabase(), getString(R.string.feed_reply), getString(R.string.feed_mine));
        // The query's _id column is what CursorAdapter requires. who fills the first line and
        // content the second, and flag 0 leaves the cursor with no observer or automatic requery.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{"who", "content"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    protected void onDestroy() {
        cursor.close();
        super.onDestroy();
    }
}
