/*
 * Supplies two fixed lists of file names, one of zip archives and one of image files; each call
 * builds a fresh list.
 */
package app.constants;

import java.util.ArrayList;

public class SkinFileLists {

    /**
     * Returns a new list of five zip names in a fixed order. Because each call builds its own
     * list, a caller may add or remove entries without affecting other callers.
     */
    public static ArrayList<String> getSkinPackageNames(){
        ArrayList<String> fileNames = new ArrayList<String>();
        fileNames.add("xiami-ios.zip");
        fileNames.add("skin_BlackGreen.zip");
        fileNames.add("skin_yueye.zip");
        fileNames.add("skin_hsk_duli.zip");
        fileNames.add("skin_snow.zip");
        return fileNames;
    }

    public static ArrayList<String> getIconFileNames() {
        // The capacity of 64 exceeds the 36 names added below, so filling the list never grows its
        // backing array.
        ArrayList<String> fileNames = new ArrayList<String>(64);
        // The order of the add calls is the order returned, which matters to any caller that
        // indexes the list.
        fileNames.add("ic_collapse.png");
        fileNames.add("ic_settings.png");
        fileNames.add("ic_close.png");
        fileNames.add("ic_left.png");
        fileNames.add("ic_right.png");
        fileNames.add("ic_settings_selected.png");
        fileNames.add("ic_emoji.png");
        fileNames.add("ic_english.png");
        fileNames.add("ic_english_selected.png");
        fileNames.add("ic_latin.png");
        fileNames.add("ic_latin_selected.png");
        fileNames.add("ic_russian.png");
        fileNames.add("ic_russian_selected.png");
        fileNames.add("ic_arabic.png");
        fileNames.add("ic_arabic_selected.png");
        fileNames.add("ic_cyrillic.png");
        fileNames.add("ic_cyrillic_selected.png");
        fileNames.add("ic_key_done.png");
        fileNames.add("ic_key_send.png");
        fileNames.add("ic_key_next.png");
        fileNames.add("ic_key_enter.png");
        fileNames.add("ic_key_search.png");
        fileNames.add("ic_key_backspace.png");
        fileNames.add("ic_key_shift_before.png");
        fileNames.add("ic_key_shift_temp.png");
        fileNames.add("ic_key_shift_perm.png");
        fileNames.add("ic_key_emoji.png");
        fileNames.add("ic_key_space_dark.png");
        fileNames.add("ic_key_space_light.png");
        fileNames.add("ic_key_space_english.png");
        fileNames.add("ic_key_space_latin.png");
        fileNames.add("ic_key_space_russian.png");
        fileNames.add("ic_key_space_arabic.png");
        fileNames.add("ic_key_space_cyrillic.png");
        fileNames.add("ic_alt_key_back.png");
        // The only entry without the ic_ prefix.
        fileNames.add("bkg_panel_button_selected.png");
        return fileNames;
    }
}
