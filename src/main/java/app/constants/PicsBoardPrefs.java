/*
 * Defines one string constant so that every user of it works with the exact same value.
 */
package app.constants;

public class PicsBoardPrefs {
    public static final String LAST_TIME_USED_KEY = "1.12.88com.lorrelix.pic.PicsBoardView.last_time_used";
}
