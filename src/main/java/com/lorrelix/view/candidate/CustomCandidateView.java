/*
 * Runs the strip above the keys: a scrolling row rebuilt from scratch whenever its words, tools or
 * skin change. Non-empty candidates fill the row with tappable words; otherwise the enabled tools
 * show as icons. The tool list is stored as JSON and merged with the defaults by loadToolbarItems,
 * which matches tools by icon and always takes the names from the defaults. Taps go to the
 * Listener with the word's index or the tool; in preview mode they are ignored.
 */
package com.lorrelix.view.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorrelix.api.model.ToolbarInfo;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar above the keys: the engine's candidates while a word is typed, otherwise the enabled
 * tools. The tool list is kept in the settings ("TOOLBAR_LIST": the tools' names and on/off, in
 * order); a tool's name is its screen's title.
 */
public class CustomCandidateView extends HorizontalScrollView {

    public static final String TOOLBAR_KEY = "TOOLBAR_LIST";

    /** Told of a tap on a candidate or a tool. */
    public interface Listener {
        void onCandidateClick(int index, String word);

        void onToolClick(ToolbarInfo tool);
    }

    /**
     * A horizontal scroll view holds a single child, so every word and icon goes into this row.
     */
    private final LinearLayout row;
    private Listener listener;
    private boolean previewMode;
    private List<String> candidates = new ArrayList<>();
    /** The saved tools at first, as the toolbar editor's preview opens with them. */
    private List<ToolbarInfo> tools = loadToolbarItems();

    public CustomCandidateView(Context context) {
        this(context, null);
    }

    public CustomCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The row's width wraps its content, so a row wider than the screen scrolls.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The tools in their default order and state. */
    public static List<ToolbarInfo> defaultToolbarItems() {
        List<ToolbarInfo> list = new ArrayList<>();
        // The third argument is the tool's default on/off state. Predict, feedback, font and
        // setting start on.
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.engine_predict_title), R.drawable.ic_tool_predict, true, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.feedback), R.drawable.ic_tool_feedback, true, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.keyboard_font_title), R.drawable.ic_tool_font, true, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.custom_skin_title), R.drawable.ic_tool_custom_skin, false, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.my_custom_skin_title), R.drawable.ic_tool_my_skin, false, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.music_keyboard), R.drawable.ic_tool_music, false, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.dict_lang_title), R.drawable.ic_tool_dict, false, false));
        list.add(new ToolbarInfo(DimenUtils.getString(R.string.setting), R.drawable.ic_tool_setting, true, true));
        return list;
    }

    /**
     * The saved tool list (order and on/off), then the tools it does not hold yet. A tool is known
     * by its icon and takes its name, in the app's language, from the defaults.
     */
    public static List<ToolbarInfo> loadToolbarItems() {
        List<ToolbarInfo> defaults = defaultToolbarItems();
        String json = PreferenceUtils.getString(TOOLBAR_KEY, null);
        if (json == null) {
            // If nothing has been saved, the defaults are returned unchanged.
            return defaults;
        }
        List<ToolbarInfo> saved = JsonUtils.getGson().fromJson(json, new TypeToken<List<ToolbarInfo>>() {
        }.getType());
        List<ToolbarInfo> result = new ArrayList<>();
        // Keeps the saved order and on/off state. A saved tool whose icon is not in the defaults
        // is dropped.
        for (ToolbarInfo tool : saved) {
            for (ToolbarInfo known : defaults) {
                if (known.icon == tool.icon) {
                    tool.name = known.name;
                    result.add(tool);
                }
            }
        }
        // Any default not in the saved list is added at the end and turned off, even if it starts
        // on by default. Saving [setting on, font off] gives those two, then predict, feedback,
        // custom skin, my skin, music and dict, all off.
        for (ToolbarInfo known : defaults) {
            boolean listed = false;
            for (ToolbarInfo tool : result) {
                listed |= tool.icon == known.icon;
            }
            if (!listed) {
                known.enable = false;
                result.add(known);
            }
        }
        return result;
    }

    public static void saveToolbarItems(List<ToolbarInfo> list) {
        PreferenceUtils.putString(TOOLBAR_KEY, JsonUtils.getGson().toJson(list));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** In preview (the toolbar editor) the bar only shows; taps do nothing. */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setCandidates(List<String> words) {
        // The word list is copied, so later changes to the caller's list do not reach the taps.
        candidates = new ArrayList<>(words);
        rebuild();
    }

    public void setToolbarItems(List<ToolbarInfo> items) {
        tools = new ArrayList<>(items);
        rebuild();
    }

    /** Redraws the bar in the current skin's colours. */
    public void updateSkin() {
        rebuild();
    }

    private void rebuild() {
        row.removeAllViews();
        // If the skin has no colour for candidate text, 0xff333a42 is used.
        int textColor = SkinManager.getColor("color_candidates_text", 0xff333a42);
        int height = getResources().getDimensionPixelSize(R.dimen.candidate_height);
        // Candidates take the whole row; no tools show while a word is being typed.
        if (!candidates.isEmpty()) {
            for (int i = 0; i < candidates.size(); i++) {
                final int index = i;
                TextView word = new TextView(getContext());
                word.setText(candidates.get(i));
                word.setTextColor(textColor);
                word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                word.setGravity(Gravity.CENTER);
                // The padding is a third of the bar's height on each side; a 120 px bar gives 40
                // px.
                word.setPadding(height / 3, 0, height / 3, 0);
                word.setOnClickListener(v -> {
                    if (!previewMode && listener != null) {
                        // The word is read from the list at tap time, and each setCandidates
                        // rebuilds the row, so index and list always match.
                        listener.onCandidateClick(index, candidates.get(index));
                    }
                });
                row.addView(word, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
            }
            return;
        }
        for (ToolbarInfo tool : tools) {
            if (!tool.enable) {
                // A tool that is off is not shown, but it keeps its place in the list.
                continue;
            }
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(tool.icon);
            icon.setContentDescription(tool.name);
            icon.setColorFilter(textColor);
            // Each icon is a square of bar height with a fifth of it as padding; a 120 px bar
            // leaves 72 px for the image.
            icon.setPadding(height / 5, height / 5, height / 5, height / 5);
            icon.setOnClickListener(v -> {
                if (!previewMode && listener != null) {
                    listener.onToolClick(tool);
                }
            });
            row.addView(icon, new LinearLayout.LayoutParams(height, height));
        }
    }
}
