/*
 * Parses a layout XML into keys and places them in pixels. The constructor reads the Keyboard and
 * Key tags and gives each key its row index. When a row closes, it turns that row's width weights
 * into fractions, then calls resize for the starting width. resize sets x and width from the
 * fractions, and setKeyboardHeight sets y and height from the row count, so either can be rerun
 * when the size changes. Shift state, icons and the press state of each key are kept here, and
 * update clears the press state.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.KeyboardLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard layout read from the XML resource its config names, laid out over the keyboard's
 * width. The XML is
 * <pre>
 * &lt;Keyboard language="kazakh" languageLabel="Қазақша"&gt;
 *     &lt;Row&gt;
 *         &lt;Key label="й" upperSymbol="1" /&gt;
 *         &lt;Key codes="-5" icon="@drawable/sym_keyboard_delete_before" width="1.5" slideRepeat="true" /&gt;
 *     &lt;/Row&gt;
 * &lt;/Keyboard&gt;
 * </pre>
 * Keyboard: language (none for number and symbol layouts), languageLabel (shown on the space
 * key), layoutType, hintEnabled, hideHandwriting. Key: codes (comma separated; by default the
 * label's character), label or icon, width (its share of the row, 1 by default), upperSymbol
 * (typed by a long press, shown in the corner), slideRepeat (repeats while held).
 */
public class Keyboard implements KeyboardLayout {

    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    private static final int[] RELEASED_STATE = {};

    private final KeyboardConfig config;
    private final List<Key> keys = new ArrayList<>();
    /**
     * Starts as the key_height dimension and is replaced by setKeyboardHeight.
     */
    private int rowHeight;
    private final int gap;
    private InputInfo inputInfo;
    private String language;
    private int layoutType;
    private boolean hintEnabled;
    /**
     * Counts closed Row tags, and each Key takes the count as its row index, so keys in the first
     * Row get 0.
     */
    private int rows;
    private int width;
    private boolean shifted;

    /** Reads the config's layout and lays it out over the screen width times the config's ratio. */
    public Keyboard(Context context, KeyboardConfig config) {
        this.config = config;
        Resources res = context.getResources();
        // rowHeight and gap must be set before parsing, because each Key reads them in its
        // constructor.
        rowHeight = res.getDimensionPixelSize(R.dimen.key_height);
        gap = res.getDimensionPixelSize(R.dimen.d_4);
        try (XmlResourceParser parser = res.getXml(config.getXmlResId())) {
            int rowStart = 0;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Keyboard".equals(parser.getName())) {
                    language = parser.getAttributeValue(null, "language");
                    layoutType = parser.getAttributeIntValue(null, "layoutType", 0);
                    hintEnabled = parser.getAttributeBooleanValue(null, "hintEnabled", false);
                    inputInfo = new InputInfo(parser.getAttributeValue(null, "languageLabel"),
                            parser.getAttributeBooleanValue(null, "hideHandwriting", false));
                } else if (event == XmlPullParser.START_TAG && "Key".equals(parser.getName())) {
                    // Keys are appended in document order, so the list stays grouped by row, which
                    // resize relies on.
                    keys.add(new Key(this, res, parser, rows));
                } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName())) {
                    // A key's width is its weight until the row ends, then its share of the row.
                    float weights = 0;
                    // Example: weights 1, 1 and 1.5 sum to 3.5, giving fractions of about 0.286,
                    // 0.286 and 0.429. A row with no keys skips both loops but still counts as a
                    // row.
                    for (Key key : keys.subList(rowStart, keys.size())) {
                        weights += key.widthRatio;
                    }
                    for (Key key : keys.subList(rowStart, keys.size())) {
                        key.widthRatio /= weights;
                    }
                    rowStart = keys.size();
                    rows++;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Only parser and read errors are wrapped here. A non-number in a codes or width
            // attribute throws NumberFormatException straight out of the constructor.
            throw new IllegalArgumentException("Bad keyboard layout " + config.getName(), e);
        }
        // Example: 1080 screen pixels at a ratio of 0.9 gives a starting width of 972.
        resize((int) (res.getDisplayMetrics().widthPixels * config.getWidthRatio()));
    }

    public KeyboardConfig getConfig() {
        return config;
    }

    public Key[] getKeys() {
        // Returns a new array on each call, so changing the array does not change the keyboard,
        // though the Key objects are shared.
        return keys.toArray(new Key[0]);
    }

    public InputInfo getInputInfo() {
        // Null when the XML had no Keyboard tag.
        return inputInfo;
    }

    /** The layout's language, or null for a number or symbol layout. */
    public String getLanguage() {
        return language;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /** Whether keys show their hint text. */
    public boolean isHintEnabled() {
        return hintEnabled;
    }

    public boolean isShifted() {
        return shifted;
    }

    /** Returns true when the shift state changed. */
    public boolean setShifted(boolean shifted) {
        // Setting the current state again changes nothing and reports false, so callers can act
        // only on a real change.
        if (this.shifted == shifted) {
            return false;
        }
        this.shifted = shifted;
        return true;
    }

    public int getHeight() {
        // After setKeyboardHeight this can be smaller than the height given, because the remainder
        // of the division is dropped.
        return rows * rowHeight;
    }

    public int getMinWidth() {
        return width;
    }

    /** Lays the keys out over the new width, each row across all of it. */
    public void resize(int newWidth) {
        width = newWidth;
        // start is the running fraction of the row. Each edge is rounded from it rather than built
        // by adding rounded widths, so rounding never piles up along a row.
        float start = 0;
        int row = -1;
        for (Key key : keys) {
            // A new row index sends the fraction back to the left edge.
            if (key.row != row) {
                row = key.row;
                start = 0;
            }
            // Example at 1080 pixels with four keys of 0.25 and a gap of 8: the second key's edges
            // round to 270 and 540, giving x 274 and width 262.
            int left = Math.round(start * newWidth);
            start += key.widthRatio;
            key.x = left + gap / 2;
            key.width = Math.round(start * newWidth) - left - gap;
        }
    }

    /** Shares the given height out among the rows. */
    public void setKeyboardHeight(int height) {
        // Integer division: 1002 pixels over 4 rows gives 250 each, leaving 2 pixels unused. The
        // max avoids dividing by zero for a layout with no rows.
        rowHeight = height / Math.max(rows, 1);
        for (Key key : keys) {
            // Half the gap sits above each key and half below, as x and width do across.
            key.y = key.row * rowHeight + gap / 2;
            key.height = rowHeight - gap;
        }
    }

    /** Returns every key to its released state. */
    public void update() {
        for (Key key : keys) {
            key.reset();
        }
    }

    /** Returns every key to its released state; the view shows changes at its next full redraw. */
    @Override
    public void refresh() {
        update();
    }

    @Override
    public void setDeleteKeyIcon(Drawable icon) {
        // -5 is the code the delete key carries in the layout XML.
        setIcon(-5, icon);
    }

    @Override
    public void setEnterKeyIcon(Drawable icon) {
        // Matches keys whose first code is 10, the same code isFunctional counts as functional.
        setIcon(10, icon);
    }

    private void setIcon(int code, Drawable icon) {
        for (Key key : keys) {
            // Only the first code is compared, and every matching key gets the icon.
            if (key.getCode() == code) {
                key.icon = icon;
            }
        }
    }

    /** What the keyboard says about its input: the label on its space key, and handwriting. */
    public static class InputInfo {
        private final String languageLabel;
        private final boolean handwritingHidden;

        InputInfo(String languageLabel, boolean handwritingHidden) {
            this.languageLabel = languageLabel;
            this.handwritingHidden = handwritingHidden;
        }

        public boolean showsLanguageLabel() {
            // A layout without a languageLabel attribute shows no label on the space key.
            return languageLabel != null;
        }

        public String getLanguageLabel() {
            return languageLabel;
        }

        public boolean isHandwritingHidden() {
            return handwritingHidden;
        }
    }

    /**
     * One key: its codes, label or icon, and place (x and y exclude the view's padding). The
     * other captions and flags are the ones the view draws.
     */
    public static class Key {
        public int[] codes;
        public int x, y, width, height, gap;
        /** The key's share of its row's width. */
        public float widthRatio;
        public String label, shiftedLabel, popupText, hintText, textColor;
        public int textSize, shiftedCode, defaultCode;
        public String upperSymbol, shiftSymbol, defaultSymbol;
        public String topRightLabel, topLeftLabel, topCenterLabel, bottomRightLabel;
        /** Where the corner caption sits: -1 as the skin says, 1 centred, else at the right. */
        public int smallGravity = -1;
        public float smallOffsetRatio;
        public boolean showMoreFunc, showHandwriting, showVoice, showLangSwitch, showTopRightCaption;
        public boolean hideText, hideLabel, tintIcon, slideRepeat;
        public Drawable background, icon, shiftedIcon;
        public ValueAnimator animator;
        public boolean pendingAnimation;
        public int animationFrame;
        boolean pressed;
        final int row;
        private final Keyboard keyboard;

        Key(Keyboard keyboard, Resources res, XmlResourceParser parser, int row) {
            this.keyboard = keyboard;
            this.row = row;
            label = parser.getAttributeValue(null, "label");
            String codeList = parser.getAttributeValue(null, "codes");
            // Without codes, the key types its label's first code point, so such a key must have a
            // label.
            if (codeList == null) {
                codes = new int[]{label.codePointAt(0)};
            } else {
                // Example: codes="-5, 10" gives [-5, 10], because the spaces around each number
                // are trimmed.
                String[] parts = codeList.split(",");
                codes = new int[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    codes[i] = Integer.parseInt(parts[i].trim());
                }
            }
            int iconRes = parser.getAttributeResourceValue(null, "icon", 0);
            if (iconRes != 0) {
                icon = res.getDrawable(iconRes, null);
            }
            String weight = parser.getAttributeValue(null, "width");
            // A missing width counts as weight 1, and the Keyboard constructor later divides it by
            // the row's total.
            widthRatio = weight == null ? 1f : Float.parseFloat(weight);
            upperSymbol = parser.getAttributeValue(null, "upperSymbol");
            // The long-press symbol is also drawn as the top-right caption whenever it is present.
            topRightLabel = upperSymbol;
            showTopRightCaption = upperSymbol != null;
            slideRepeat = parser.getAttributeBooleanValue(null, "slideRepeat", false);
            gap = keyboard.gap;
            // This is a first placement based on the starting row height, and setKeyboardHeight
            // later recomputes y and height.
            y = row * keyboard.rowHeight + gap / 2;
            height = keyboard.rowHeight - gap;
        }

        public int getCode() {
            // A key with several codes is identified by its first code alone.
            return codes[0];
        }

        public Keyboard getKeyboard() {
            return keyboard;
        }

        /** Shift, delete, enter and the keys that switch keyboards. */
        public boolean isFunctional() {
            int code = getCode();
            // Examples: delete (-5) and enter (10) give true, while space (-7) and any letter give
            // false.
            return code == 10 || (code < 0 && !isSpecial());
        }

        /** The space (-7), dot (-8) and period (-9) keys: drawn as function keys where the skin has them. */
        public boolean isSpecial() {
            int code = getCode();
            return code == -7 || code == -8 || code == -9;
        }

        /** A letter, which shift turns into its capital. */
        public boolean isShiftable() {
            // Digits and punctuation give false.
            return Character.isLetter(getCode());
        }

        public int[] getCurrentDrawableState() {
            return pressed ? PRESSED_STATE : RELEASED_STATE;
        }

        public void reset() {
            // Also drops any animation still waiting to start.
            pressed = false;
            pendingAnimation = false;
        }
    }
}
