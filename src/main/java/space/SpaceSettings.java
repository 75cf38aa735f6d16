package space;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The space key's settings. */
public class SpaceSettings {

    /** Whether a double space types ". ". */
    public static boolean isDoubleSpaceEnabled() {
        // Double space is on unless the user has turned it off.
        return PreferenceUtils.getBoolean("IS_DOUBLE_SPACE_OPEN", true);
    }
}
