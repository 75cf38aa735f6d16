/*
 * Each method builds a fresh EventReporter, names one event, adds its parameters and reports it;
 * nothing is kept between calls.
 */
package app.skinhome;

import android.content.Context;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;

/** The skin store's statistics: which categories, skins and links are tapped. */
public class SkinHomeStats {

    public static void reportCategory(Context context, String remark) {
        new EventReporter(context).event("SkinCategory").put("category", remark).report();
    }

    public static void reportCategorySkin(Context context, String source, String name) {
        // Here the source itself is the parameter key and the name is its value, so each source
        // becomes a separate key.
        new EventReporter(context).event("SkinCategorySkin").put(source, name).report();
    }

    public static void reportSkinClick(Context context, String source, String name) {
        new EventReporter(context).event("SkinClick").put("source", source).put("skin", name).report();
    }

    public static void report(String click) {
        // Uses BaseApp.instance, so a caller with no context at hand can still report.
        new EventReporter(BaseApp.instance).event("SkinHome").put("click", click).report();
    }
}
