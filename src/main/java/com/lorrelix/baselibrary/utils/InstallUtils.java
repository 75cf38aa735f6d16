/*
 * Gives install states names for callers; each method forwards to VersionUtils, so the two
 * auto-correct rules follow directly from new install versus upgrade.
 */
package com.lorrelix.baselibrary.utils;

/** Install state of this start, as {@link VersionUtils} found it. */
public class InstallUtils {

    public static boolean isNewInstall() {
        return VersionUtils.isFreshInstall();
    }

    public static boolean isUpgrade() {
        return VersionUtils.isUpdated();
    }

    /** An upgraded install keeps its English auto-correct setting for the global keyboards. */
    public static boolean shouldInheritGlobalCorrect() {
        return isUpgrade();
    }

    /** A new install starts with global auto-correct off. */
    public static boolean shouldResetGlobalCorrect() {
        return isNewInstall();
    }
}
