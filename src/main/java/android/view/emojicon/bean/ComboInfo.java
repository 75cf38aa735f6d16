/*
 * Plain fields that Gson fills from each item of the combination list.
 */
package android.view.emojicon.bean;

/** An emoji combination offered in the emoji panel: its name and the emojis it inserts. */
public class ComboInfo {

    public String name;
    public String combo;
}
