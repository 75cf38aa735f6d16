/*
 * The presenter fetches and is stopped by onDestroy; the view gets either the font list or an
 * error message.
 */
package com.lorrelix.setting.font;

import java.util.List;

import translate.FontItem;

/** The keyboard font list: a presenter loads it, a view shows it. */
public interface FontContract {

    interface Presenter {
        void loadFonts();

        void onDestroy();
    }

    interface View {
        void showFonts(List<FontItem> fonts);

        void showError(String message);
    }
}
