/*
 * Ties a KeyboardView, a CustomCandidateView and the CandidateManager together. onCreate registers
 * on the bus, reads the saved ime code and becomes the engine's listener. onCreateInputView builds
 * both views, and onStartInputView resets the typed word and shows and attaches the current
 * language. Key codes pass through handleKeyCode to type, delete or commitComposing, which keep
 * the composing buffer, the editor's composing region and the engine's key sequence equal. Engine
 * callbacks then refresh the bar through showCandidates. Keyboards are cached by name until
 * reloadKeyboard, and the static instance lives from onCreate until onDestroy.
 */
package com.lorrelix.ime;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.lantarex.ime.CandidateManager;
import com.lantarex.ime.Engine;
import com.lorrelix.MainActivity;
import com.lorrelix.api.model.ToolbarInfo;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.customskin.CustomSkinActivity;
import com.lorrelix.customskin.me.MyCustomSkinActivity;
import com.lorrelix.customskin.SkinChangedEvent;
import com.lorrelix.ime.area.KeyboardAreaHelper;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.statistics.DailyReporter;
import com.lorrelix.ime.userdict.DictLangActivity;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardActionListener;
import com.lorrelix.keyboard.KeyboardTypes;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.setting.FeedActivity;
import com.lorrelix.setting.font.FontSettingActivity;
import com.lorrelix.setting.music.VoVSettingActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.util.KeyboardHeightUtilKt;
import com.lorrelix.view.candidate.CustomCandidateView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.KeyboardCloseEvent;

/**
 * The keyboard service. Its input view is the candidate bar over the keys. Letters go to the
 * prediction engine and are composed in the editor until a candidate, space or enter commits
 * them; the function keys switch case, layout and language. {@link #getInstance()} is the running
 * keyboard, or null.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardActionListener,
        CandidateManager.CandidateListener, CustomCandidateView.Listener {

    /** The setting that keeps the current keyboard's ime code. */
    public static final String IME_CODE_KEY = "CURRENT_IME_CODE";
    /** Each candidate-bar tool, known by its icon, and the screen it opens. */
    private static final Map<Integer, Class<?>> TOOL_SCREENS = new HashMap<>();

    static {
        // Keys are drawable resource ids matched against a tool's icon; a tool whose icon is not
        // listed does nothing when tapped.
        TOOL_SCREENS.put(R.drawable.ic_tool_predict, EnginePredictActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_feedback, FeedActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_font, FontSettingActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_custom_skin, CustomSkinActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_my_skin, MyCustomSkinActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_music, VoVSettingActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_dict, DictLangActivity.class);
        TOOL_SCREENS.put(R.drawable.ic_tool_setting, MainActivity.class);
    }

    private static SoftKeyboard instance;

    /**
     * Built once per config name and reused, keeping the height they were built with, until
     * reloadKeyboard clears the map.
     */
    private final Map<String, Keyboard> keyboards = new HashMap<>();
    /**
     * Letters typed but not yet committed; it is emptied by every commit and by each new input
     * view.
     */
    private final StringBuilder composing = new StringBuilder();
    private CandidateManager candidateManager;
    private KeyboardView keyboardView;
    private CustomCandidateView candidateView;
    /**
     * The current language, persisted under IME_CODE_KEY whenever it changes.
     */
    private int imeCode;

    public static SoftKeyboard getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        EventBus.getDefault().register(this);
        AppInitializer.getInstance().initServices(getApplication());
        // With no saved code, KeyboardAreaHelper supplies the default.
        imeCode = PreferenceUtils.getInt(this, IME_CODE_KEY, KeyboardAreaHelper.getDefaultImeCode());
        candidateManager = CandidateManager.getInstance(this);
        candidateManager.setListener(this);
        DailyReporter.reportDailyIfDue(getApplicationContext(),
                PreferenceUtils.getBoolean("IS_FONT_HELPER_OPEN", false),
                PreferenceUtils.getBoolean("IS_TRANSLITERATE_OPEN", false), null);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the reference only if no newer service has replaced it, so a newer service is
        // never left null.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        LinearLayout inputView = new LinearLayout(this);
        inputView.setOrientation(LinearLayout.VERTICAL);
        // Both views exist only from here on; reloadKeyboard, reloadCandidates and refreshKeyboard
        // check for null because they can be called earlier.
        candidateView = new CustomCandidateView(this);
        candidateView.setListener(this);
        candidateView.setToolbarItems(CustomCandidateView.loadToolbarItems());
        keyboardView = new KeyboardView(this, null);
        keyboardView.setActionListener(this);
        // The bar has the fixed candidate_height, and the keys take the height they need below it.
        inputView.addView(candidateView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.candidate_height)));
        inputView.addView(keyboardView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        applyBackground(inputView);
        return inputView;
    }

    /** The skin's keyboard picture behind the bar and the keys, else its background colour. */
    private void applyBackground(View inputView) {
        Drawable picture = SkinManager.getSkinDrawable(this, "bkg_keyboard.png", 0);
        if (picture != null) {
            inputView.setBackground(picture);
        } else {
            inputView.setBackgroundColor(SkinManager.getColor("color_keyboard_background", 0xffeceff1));
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Composing text belongs to the previous field (onFinishInputView commits it there), so
        // the new field starts with an empty buffer.
        composing.setLength(0);
        // showLetters sets the keyboard type and view before attachEngine binds the engine to the
        // same ime code.
        showLetters();
        attachEngine();
        // An empty list clears candidates left from the previous field.
        candidateView.setCandidates(new ArrayList<>());
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        // Committed before super, while the connection still points at the field being left.
        commitComposing();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        // false means the keyboard is now showing; onWindowHidden posts true.
        EventBus.getDefault().post(new KeyboardCloseEvent(false));
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        EventBus.getDefault().post(new KeyboardCloseEvent(true));
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    public int getImeCode() {
        return imeCode;
    }

    /** The height of the system navigation bar, or 0. */
    public int getNavigationBarHeight() {
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private KeyboardConfig config(String name) {
        // Linear search by name. A name with no config throws, for example a language name that
        // KeyboardAreaHelper knows but the config source lacks.
        for (KeyboardConfig config : ((KeyboardApp) getApplication()).getConfigSource().getConfigs()) {
            if (name.equals(config.getName())) {
                return config;
            }
        }
        throw new IllegalStateException("no keyboard " + name);
    }

    private void show(String name) {
        Keyboard keyboard = keyboards.get(name);
        if (keyboard == null) {
            keyboard = new Keyboard(this, config(name));
            // The height is taken only at creation; cached keyboards keep it until the cache is
            // cleared.
            keyboard.setKeyboardHeight(KeyboardHeightUtilKt.getKeyboardHeight(this, false));
            keyboards.put(name, keyboard);
        }
        keyboardView.setKeyboard(keyboard);
    }

    private void showLetters() {
        // Set before show so the keyboard built for this name sees the current type.
        KeyboardTypes.KeyboardType.current = imeCode;
        show(KeyboardAreaHelper.getLanguageName(imeCode));
        // Applied after show so the font lands on the keyboard just set.
        FontManager.getInstance().applyKeyboardFont(this, keyboardView, imeCode);
    }

    private void attachEngine() {
        // The engine is looked up by keyboard name, the config by language name, both for the same
        // ime code.
        candidateManager.attachEngine(Engine.getInstance(KeyboardAreaHelper.getKeyboardName(imeCode)),
                config(KeyboardAreaHelper.getLanguageName(imeCode)));
        candidateManager.setImeCode(imeCode);
        candidateManager.refreshEngine();
    }

    /** Takes one key from the keyboard: a character, or a function key's negative code. */
    public void handleKeyCode(int code) {
        // Feedback sounds even when no field is connected.
        SoundManager.getInstance().playFeedback(keyboardView);
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // Negative codes are function keys: -5 delete, -1 toggle shift, -7 space, -11 next
        // language, -10 numbers, -16 symbol page, -6 letters; 10 is enter. Any other positive code
        // is a code point typed as text, and 0 or unknown negative codes do nothing.
        switch (code) {
            case -5:
                delete(ic);
                break;
            case -1:
                keyboardView.setShifted(!keyboardView.isShifted());
                break;
            case 10:
                commitComposing();
                sendEnter(ic);
                candidateManager.onActionKey(KeyEvent.KEYCODE_ENTER);
                break;
            case -7:
                commitComposing();
                ic.commitText(" ", 1);
                break;
            case -11:
                switchLanguage(false);
                break;
            case -10:
                show("number");
                break;
            case -16:
                // From symbolA this shows symbolB; from any other keyboard, symbolB or numbers
                // included, it shows symbolA.
                show("symbolA".equals(keyboardView.getKeyboard().getConfig().getName()) ? "symbolB" : "symbolA");
                break;
            case -6:
                showLetters();
                break;
            default:
                if (code > 0) {
                    // toChars builds a surrogate pair for code points above 0xFFFF, so one key can
                    // type one two-char string.
                    type(ic, new String(Character.toChars(code)));
                }
        }
    }

    private void type(InputConnection ic, String text) {
        // Only letters on a keyboard with a language are composed. Anything else commits the word
        // first, so typing "ab," sends "ab" and then ",".
        if (Character.isLetter(text.codePointAt(0)) && keyboardView.getKeyboard().getLanguage() != null) {
            composing.append(text);
            candidateManager.onKeyPressed(text, "");
            ic.setComposingText(composing, 1);
        } else {
            commitComposing();
            ic.commitText(text, 1);
        }
        // Shift lasts one character: it is cleared after anything is typed.
        if (keyboardView.isShifted()) {
            keyboardView.setShifted(false);
        }
    }

    private void delete(InputConnection ic) {
        if (composing.length() == 0) {
            // With no word being typed, a DEL key event lets the editor delete committed text.
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            return;
        }
        // Drops the last code point, so a surrogate pair goes as one unit; "abc" (length 3)
        // becomes "ab".
        composing.setLength(composing.offsetByCodePoints(composing.length(), -1));
        ic.setComposingText(composing, 1);
        // The engine is reset and the remaining code points are replayed one by one, so for "ab"
        // it sees "a" then "b". If the word becomes empty, nothing is replayed.
        candidateManager.resetAll();
        for (int i = 0; i < composing.length(); i = composing.offsetByCodePoints(i, 1)) {
            candidateManager.onKeyPressed(new String(Character.toChars(composing.codePointAt(i))), "");
        }
        showCandidates();
    }

    /** Enter performs the editor's action, or types a new line where it has none. */
    private void sendEnter(InputConnection ic) {
        EditorInfo info = getCurrentInputEditorInfo();
        // IME_MASK_ACTION isolates the action; for example, a search field's IME_ACTION_SEARCH is
        // performed instead of typing a line break.
        int action = info == null ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
        // IME_FLAG_NO_ENTER_ACTION, as in many multi-line fields, makes enter type a new line even
        // when an action is set.
        boolean noAction = info == null || (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0;
        if (!noAction && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            ic.commitText("\n", 1);
        }
    }

    /** Commits the typed word as it is, and the engine learns it. */
    private void commitComposing() {
        InputConnection ic = getCurrentInputConnection();
        // Without a connection the word is kept, not lost, and can be committed later.
        if (composing.length() == 0 || ic == null) {
            return;
        }
        String word = composing.toString();
        composing.setLength(0);
        ic.commitText(word, 1);
        candidateManager.commitText(word, 0);
    }

    private void switchLanguage(boolean left) {
        commitComposing();
        // left is true for a fling to the left, false for the language key and a fling to the
        // right.
        imeCode = KeyboardAreaHelper.getNextImeCode(imeCode, left);
        // Saved so the next onCreate starts in this language.
        PreferenceUtils.putInt(this, IME_CODE_KEY, imeCode);
        showLetters();
        attachEngine();
    }

    @Override
    public void onKey(int primaryCode) {
        handleKeyCode(primaryCode);
    }

    @Override
    public void onFling(Keyboard.Key key) {
    }

    @Override
    public void onFlingLeft(Keyboard.Key key) {
        switchLanguage(true);
    }

    @Override
    public void onFlingRight(Keyboard.Key key) {
        switchLanguage(false);
    }

    private void showCandidates() {
        List<String> words = new ArrayList<>();
        // The whole list is rebuilt from the engine on every callback, reading candidates by index
        // up to the count.
        for (int i = 0; i < candidateManager.getCandidateCount(); i++) {
            words.add(candidateManager.getCandidate(i));
        }
        candidateView.setCandidates(words);
    }

    @Override
    public void onCandidatesUpdated(int totalCount, boolean hasLocalEngine) {
        showCandidates();
    }

    @Override
    public void onKeysProcessed(int resultCount) {
        showCandidates();
    }

    @Override
    public void onTextCommitted(int totalCount, String committedText) {
        showCandidates();
    }

    @Override
    public void onComposingChanged(String composingText) {
    }

    @Override
    public void onLineKeysProcessed(int resultCount) {
        showCandidates();
    }

    /** A tapped candidate replaces the typed word, followed by a space. */
    @Override
    public void onCandidateClick(int index, String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The buffer is cleared without commitComposing, because commitText replaces the editor's
        // composing region with the chosen word and a space.
        composing.setLength(0);
        ic.commitText(word + " ", 1);
        // The engine is told which candidate index was taken.
        candidateManager.commitText(word, index);
    }

    /** A tapped tool opens its screen. */
    @Override
    public void onToolClick(ToolbarInfo tool) {
        Class<?> screen = TOOL_SCREENS.get(tool.icon);
        if (screen != null) {
            // NEW_TASK is required to start an activity from a service context.
            startActivity(new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Builds the keyboards anew: with reloadConfigs the configs too (layout settings changed);
     * with showNow the current keyboard is shown again at once.
     */
    public void reloadKeyboard(boolean reloadConfigs, boolean showNow) {
        if (reloadConfigs) {
            ((KeyboardApp) getApplication()).reloadKeyboardConfigs();
        }
        // Cleared even when showNow is false; the view then keeps its old keyboard until the next
        // show.
        keyboards.clear();
        // Before onCreateInputView there is no view to show into.
        if (showNow && keyboardView != null) {
            showLetters();
            attachEngine();
        }
    }

    /** Rebuilds the bar: clearCandidates drops the shown candidates, reloadTools rereads the tools. */
    public void reloadCandidates(boolean clearCandidates, boolean reloadTools) {
        if (candidateView == null) {
            return;
        }
        if (clearCandidates) {
            candidateView.setCandidates(new ArrayList<>());
        }
        if (reloadTools) {
            candidateView.setToolbarItems(CustomCandidateView.loadToolbarItems());
        }
    }

    /** Another skin has become current. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinChanged(SkinChangedEvent event) {
        refreshKeyboard();
    }

    /** Redraws the keyboard, its background and the bar in the current skin; each key takes its key animation anew. */
    public void refreshKeyboard() {
        if (keyboardView == null) {
            return;
        }
        // Every cached keyboard is reset, not only the one on screen.
        for (Keyboard keyboard : keyboards.values()) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                key.animator = null;
            }
        }
        // The parent is the vertical layout built in onCreateInputView.
        applyBackground((View) keyboardView.getParent());
        keyboardView.applySkin(this);
        keyboardView.loadKeyBackgrounds(this);
        // Invalidated last, so the redraw uses the new skin and key backgrounds.
        keyboardView.invalidateAllKeys();
        candidateView.updateSkin();
    }
}
