/*
 * Implements the soft keyboard's translation bar: a text field with submit buttons, labels for the
 * source and target language that open a picker dialog, and a horizontal candidate list that
 * replaces the field when the source is "franco". initView must run first, since it inflates the
 * layout, wires the listeners and applies the skin. A submission trims the text, then either
 * converts it locally (kk to qazaq) or locks the UI and sends a request to the first service in a
 * comma-separated list from TranslateManager. When a request fails, the same service is retried
 * once on the retry host, or the next service in the list is tried. Any non-empty result is
 * committed through the keyboard. The chosen language pair is stored in TranslateRecordStore under
 * imeCode, and the static flags translating and inputEmpty expose the bar's state to other code.
 */
package com.lorrelix.ime.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.GboardTranslate;
import com.lorrelix.api.model.TranslateItem;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.RxUtils;
import com.lorrelix.baselibrary.utils.QazaqConverter;
import com.lorrelix.baselibrary.utils.toast.ToastUtils;
import com.lorrelix.baselibrary.utils.ViewUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.StringUtils;
import com.lorrelix.common.util.ColorUtils;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.area.LanguageSwitchSettings;
import com.lorrelix.ime.enfr.EnFrLanguageManager;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.lang.GlobalKeyboards;
import com.lorrelix.ime.statistics.TranslateReporter;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.config.KeyboardLanguageConfig;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinAware;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.translate.TranslateLangView;
import com.lorrelix.softkeyboard.translate.TranslateManager;
import com.lorrelix.util.DensityUtil;
import com.lorrelix.view.CandidateListener;
import com.lorrelix.view.KeyboardEditText;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import translate.TranslateRecordStore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the inflated layout as its only child. applySkin recolors every part from the skin.
 * onClick handles the submit buttons, the text field and both language labels, while the close
 * button and item clicks use listeners supplied from outside.
 */
public class TranslateCandidateView extends FrameLayout implements SkinAware, View.OnClickListener {

    /**
     * textColor at alpha 153 of 255, about 60% opacity. It colors the hint text, the divider view
     * and the tint of the empty submit icon.
     */
    private int hintColor;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private ImageView directionButton;
    private KeyboardEditText inputEditText;
    private ImageView leftConfirmButton;
    private ImageView rightConfirmButton;
    private TextView sourceLanguageView;
    private TextView outputLanguageView;
    private View dividerView;
    private ProgressBar progressBar;
    private LorrelixSoftKeyboard keyboard;
    private TranslateCandidateAdapter adapter;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    private Drawable dividerDrawableUnused;
    /**
     * Computed once, at the first dialog shown, as screen width divided by 1.5 (for example 1080
     * px gives 720), then reused for later dialogs.
     */
    private int dialogWidth;

    /**
     * The language picker that is open or was last shown. It is replaced on each
     * showLanguageDialog call and closed through dismissDialog.
     */
    AlertDialog dialog;
    /**
     * Set by initView. Public checks such as isTranslateVisible and setTransliterationCandidates
     * test it before touching any view.
     */
    private boolean initialized;
    private boolean langResetPending;
    /**
     * Set once updateLanguageLabels has filled the labels. hasSourceLanguage reports false until
     * then.
     */
    private boolean languagesShown;
    /**
     * Chooses the default language pair in loadLanguagePair and the hint and button side in
     * updateInputForLanguage. It is also the key under which TranslateRecordStore keeps the pair,
     * so it must be set before either method runs.
     */
    private int imeCode;
    /**
     * Opaque black until applySkin reads the skin. The adapter reads it each time it binds an
     * item, so rebound items pick up a new skin color.
     */
    private int textColor = 0xff000000;
    /**
     * Icon for both submit buttons when the field has text. submitEmptyIcon is shown when it is
     * empty, and the text watcher swaps between them.
     */
    private Drawable submitIcon;
    private Drawable submitEmptyIcon;
    /**
     * Transparent until applySkin replaces it with textColor at alpha 153.
     * TranslateDividerDecoration draws it between candidates.
     */
    private Drawable dividerDrawable = new ColorDrawable(Color.TRANSPARENT);
    /**
     * The skin's "color_tool_bar_tint" value, 0 when the skin has none. focusInput treats 0 as a
     * reason to use black input text.
     */
    private int toolBarTintMode;
    private Context context;
    private String sourceLang;
    private String targetLang;
    /**
     * Static, so it is shared by every instance. It is true from the moment a request locks the UI
     * until a result is committed or the last service fails. submitIfNotEmpty does nothing while
     * it is set.
     */
    public static boolean translating;
    /**
     * Static mirror of whether the field is empty, refreshed by the text watcher and by
     * focusInput.
     */
    public static boolean inputEmpty;
    /**
     * The one request in flight. Each translateWith method disposes the previous one before
     * assigning, so only the latest request's callbacks can run.
     */
    private Disposable translateSubscription;
    /**
     * Set for each submission when TranslateManager has a retry host. The first failure of a
     * service uses it up by retrying that same service on the retry host, and it is then cleared
     * so a second failure moves on through the list.
     */
    private boolean hasRetryHost;

    public TranslateCandidateView(@NonNull Context context) {
        this(context, null);
    }

    public TranslateCandidateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateCandidateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the context is kept here. No child views exist until initView, so methods called
        // before it either return early or find null fields.
        this.context = context;
    }

    /**
     * Returns null before initView, because the text field does not exist yet.
     */
    public InputConnection getInputConnection() {
        if (inputEditText != null) {
            return inputEditText.getInputConnection();
        }
        return null;
    }

    /**
     * Dismisses only a dialog that is showing, so calling this with no dialog or a closed one is
     * harmless.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Must be called once before the view is used. applySkin runs last because it touches the
     * views, emptyView and the buttons without null checks.
     */
    public void initView(LorrelixSoftKeyboard keyboard, CandidateListener listener) {
        this.keyboard = keyboard;
        initialized = true;
        // The layout is inflated with this view as parent so its layout params resolve, but it is
        // not attached until addView at the end.
        View rootView = LayoutInflater.from(context).inflate(R.layout.candidate_transliterate, this, false);
        recyclerView = rootView.findViewById(R.id.transliterate_recycler);
        closeButton = rootView.findViewById(R.id.transliterate_close);
        directionButton = rootView.findViewById(R.id.translate_direction);
        inputEditText = rootView.findViewById(R.id.translate_editText);
        leftConfirmButton = rootView.findViewById(R.id.translate_left_confirm);
        rightConfirmButton = rootView.findViewById(R.id.translate_right_confirm);
        sourceLanguageView = rootView.findViewById(R.id.source_language);
        outputLanguageView = rootView.findViewById(R.id.output_language);
        dividerView = rootView.findViewById(R.id.translate_divider);
        progressBar = rootView.findViewById(R.id.translate_progress);

        // The adapter starts with an empty list, so the empty view from createEmptyView is what
        // shows until candidates arrive.
        adapter = new TranslateCandidateAdapter(R.layout.item_transliterate_candidate, new ArrayList<>());
        adapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // With reverse layout, position 0 sits at the right end and the list grows leftward.
        // scrollToPosition(0) in setTransliterationCandidates relies on this to show the first
        // candidate.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TranslateDividerDecoration());

        // The field passes its input to the candidate listener and the keyboard, which is how
        // typing in the bar reaches them instead of the host app.
        inputEditText.setCandidateListener(listener);
        inputEditText.setKeyboard(keyboard);

        // These views share onClick, which tells them apart by id. The close button is wired
        // separately through setCloseListener.
        sourceLanguageView.setOnClickListener(this);
        outputLanguageView.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
        leftConfirmButton.setOnClickListener(this);
        rightConfirmButton.setOnClickListener(this);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including programmatic setText(""). Clearing the field
                // therefore always sets inputEmpty, calls onTranslateInputEmpty and shows the
                // empty icon on both buttons.
                if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                    inputEmpty = true;
                    keyboard.onTranslateInputEmpty();
                    leftConfirmButton.setImageDrawable(submitEmptyIcon);
                    rightConfirmButton.setImageDrawable(submitEmptyIcon);
                } else {
                    inputEmpty = false;
                    leftConfirmButton.setImageDrawable(submitIcon);
                    rightConfirmButton.setImageDrawable(submitIcon);
                }
            }
        });

        // Added before applySkin so the skinned views are already in the hierarchy.
        addView(rootView);
        applySkin(context);
    }

    public boolean isTranslateVisible() {
        // Requires a visible submit button. In franco mode updateInputForLanguage hides both
        // buttons, so this reports false there even while the bar is shown.
        return initialized && keyboard.isKeyboardShown() && getVisibility() == View.VISIBLE && (rightConfirmButton.getVisibility() == View.VISIBLE || leftConfirmButton.getVisibility() == View.VISIBLE);
    }

    public boolean shouldHideCandidates() {
        // Always false, whatever the bar's state.
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasSourceLanguage() {
        // False until updateLanguageLabels has run and the source label holds text. A source code
        // with no entry there leaves the label as it was.
        return languagesShown && initialized && sourceLanguageView != null && !TextUtils.isEmpty(sourceLanguageView.getText());
    }

    public void submitIfNotEmpty() {
        // Ignored while a request is running, and for an empty field. The check uses the raw text,
        // and submitTranslation trims it again.
        if (translating) {
            return;
        }
        if (inputEditText == null || TextUtils.isEmpty(inputEditText.getText().toString())) {
            return;
        }
        TranslateManager.getInstance().reportEvent("EnterToSubmit");
        submitTranslation();
    }

    public void hideCursor() {
        if (inputEditText == null) {
            return;
        }
        inputEditText.setCursorVisible(false);
    }

    public void setTransliterationCandidates(List<String> candidates) {
        // Ignored before initView. A null list clears the candidates and shows the empty view.
        if (!initialized) {
            return;
        }
        if (adapter != null) {
            // Clearing the backing list does not notify the adapter by itself, so the whole list is
            // notified once the new candidates are in.
            adapter.getData().clear();
            // Null candidates leave the list cleared, so the empty view appears.
            if (candidates != null) {
                adapter.addData(candidates);
            }
            adapter.notifyDataSetChanged();
            if (recyclerView != null) {
                // In reverse layout position 0 is at the right edge, so this shows the first
                // candidate.
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void setImeCode(int code) {
        // Only stored. loadLanguagePair and updateInputForLanguage read it later, so it has to be
        // set before them.
        this.imeCode = code;
    }

    public void focusInput(boolean keyboardVisible) {
        if (inputEditText != null) {
            inputEditText.setCursorVisible(true);
            inputEditText.requestFocus();
            // Undoes the gray from showDisabledInput. Text is black when the tint value is 0 or
            // the default skin is active, and the skin's textColor otherwise.
            if (toolBarTintMode == 0 || SkinManager.useDefaultSkin) {
                inputEditText.setTextColor(Color.BLACK);
            } else {
                inputEditText.setTextColor(textColor);
            }

            // Refreshes the static flag, because the watcher only runs on edits and focus can come
            // back with text already in the field.
            inputEmpty = TextUtils.isEmpty(inputEditText.getText().toString());
        }
    }

    /**
     * The background is tried in order: the skin image, then the skin's "key_tool_bar" drawable,
     * then the bundled resource. Each SkinManager failure surfaces as an exception that falls
     * through to the next.
     */
    @Override
    public void applySkin(Context skinContext) {
        try {
            Drawable bg = SkinManager.getDrawable(context, "bkg_font_help_title.png", 0);
            setBackground(bg);
        } catch (Exception e) {
            try {
                Drawable normalDrawable = SkinManager.getDrawable(context, "key_tool_bar", 0);
                setBackground(normalDrawable);
            } catch (Exception e1) {
                setBackgroundResource(R.drawable.key_tool_bar);
            }
        }
        //字体颜色
        textColor = SkinManager.getColorOrFallback("color_font_help_title", "color_tool_bar_tint",
                0xFF000000);
        // The default skin forces black, whatever the skin lookup returned.
        if (SkinManager.useDefaultSkin) {
            textColor = Color.BLACK;
        }
        // The close icon comes from the skin when it has one. Otherwise black text or the default
        // skin gets the bundled icon untinted, and other skins tint the icon already set.
        try {
            Drawable normalDrawable = SkinManager.getDrawable(context,
                    "boom_text_image_close.png", 0);
            closeButton.setImageDrawable(normalDrawable);
        } catch (Exception e) {
            if (textColor == Color.BLACK || SkinManager.useDefaultSkin) {
                closeButton.setImageResource(R.drawable.font_helper_close);
                SkinManager.resetImageTint(closeButton);
            } else {
                SkinManager.tintImage(closeButton, textColor);
            }
        }
        // Custom skins get transparent, rounded outlines with a thin stroke in textColor around
        // each label, plus a dropdown arrow tinted to match. A single arrow instance is shared by
        // both labels.
        if (!SkinManager.useDefaultSkin) {
            SkinManager.tintImage(directionButton, textColor);
            GradientDrawable sourceDrawable = new GradientDrawable();
            sourceDrawable.setCornerRadius(DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_16));
            sourceDrawable.setStroke((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_1), textColor);
            sourceDrawable.setColor(Color.TRANSPARENT);
            GradientDrawable outputDrawable = new GradientDrawable();
            outputDrawable.setCornerRadius(DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_16));
            outputDrawable.setStroke((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_1), textColor);
            outputDrawable.setColor(Color.TRANSPARENT);
            sourceLanguageView.setBackground(sourceDrawable);
            outputLanguageView.setBackground(outputDrawable);
            sourceLanguageView.setTextColor(textColor);
            outputLanguageView.setTextColor(textColor);
            Drawable drawable = context.getResources().getDrawable(R.drawable.translate_lang_drop);
            drawable = SkinManager.tintDrawable(drawable, textColor);
            sourceLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            outputLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            // The default skin uses the bundled label backgrounds, color and arrow tint, and
            // removes any tint left on the direction button.
            SkinManager.resetImageTint(directionButton);
            sourceLanguageView.setBackgroundResource(R.drawable.translate_lang_bkg);
            outputLanguageView.setBackgroundResource(R.drawable.translate_lang_bkg);
            sourceLanguageView.setTextColor(context.getResources().getColor(R.color.default_translate_color));
            outputLanguageView.setTextColor(context.getResources().getColor(R.color.default_translate_color));
            Drawable drawable = context.getResources().getDrawable(R.drawable.translate_lang_drop);
            drawable = SkinManager.defaultTintDrawable(drawable);
            sourceLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            outputLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // emptyView exists by now because initView created it before calling this. Its color was
        // black at creation and is updated here.
        emptyView.setTextColor(textColor);
        // Alpha 153 of 255 keeps the divider at about 60% opacity of the text color.
        dividerDrawable = new ColorDrawable(textColor);
        dividerDrawable.setAlpha(153);

        hintColor = ColorUtils.applyAlpha(textColor, 153F);
        dividerView.setBackgroundColor(hintColor);
        toolBarTintMode = SkinManager.getColor("color_tool_bar_tint", 0);
        // The spinner uses the skin's own progress color when it has one, and textColor otherwise.
        progressBar.getIndeterminateDrawable().setColorFilter(SkinManager.getColor("color_translate_progress", textColor), PorterDuff.Mode.SRC_IN);
        inputEditText.setHintTextColor(hintColor);
        inputEditText.setTextColor(textColor);

        // For a custom skin without its own empty icon, the bundled icon is tinted with hintColor.
        // Otherwise the skin file is loaded, falling back to the bundled icon.
        if (!SkinManager.hasSkinFile(context, "ic_translate_normal.png") && !SkinManager.useDefaultSkin) {
            submitEmptyIcon = context.getResources().getDrawable(R.drawable.translate_submit_empty);
            submitEmptyIcon = SkinManager.tintDrawable(submitEmptyIcon, hintColor);
        } else {
            submitEmptyIcon = SkinManager.getDrawable(context, "ic_translate_normal.png", R.drawable.translate_submit_empty);
        }
        // The skin file, with the bundled fallback, is used for the default skin, black text, no
        // skin at all, or a skin that supplies the file. Otherwise the bundled icon is tinted with
        // textColor.
        if (SkinManager.useDefaultSkin || textColor == Color.BLACK || SkinManager.getCurrentSkin() == null || SkinManager.hasSkinFile(context, "ic_translate_submit.png")) {
            submitIcon = SkinManager.getDrawable(context, "ic_translate_submit.png", R.drawable.translate_submit_not_empty);
        } else {
            submitIcon = context.getResources().getDrawable(R.drawable.translate_submit_not_empty);
            submitIcon = SkinManager.tintDrawable(submitIcon, textColor);
        }
        // The watcher only reacts to edits, so the icons are matched to the current text here to
        // cover a skin change while the field is unchanged.
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            leftConfirmButton.setImageDrawable(submitEmptyIcon);
            rightConfirmButton.setImageDrawable(submitEmptyIcon);
        } else {
            leftConfirmButton.setImageDrawable(submitIcon);
            rightConfirmButton.setImageDrawable(submitIcon);
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        // A null listener is ignored, and so is a call before initView, when the button does not
        // exist.
        if (listener != null && closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        // Before initView there is no adapter, so the listener is dropped.
        if (listener != null && adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Sets sourceLang and targetLang for imeCode. When imeCode is the current keyboard, the source
     * comes from its config, and the stored target is kept unless it equals that source. For
     * example, a config of kk to en with a stored target of kk gives en. Codes 2 and 14, 3, and 6
     * each have a fixed source and a default target.
     */
    public void loadLanguagePair() {
        langResetPending = false;
        Pair<String, String> pair = null;
        KeyboardConfig config = GlobalKeyboards.instance.getCurrentKeyboard();
        if (imeCode == config.getImeCode()) {
            KeyboardLanguageConfig languageConfig = config.getLanguageConfig();
            pair = TranslateRecordStore.getInstance(context).getLanguagePair(imeCode, languageConfig.getSourceLang(), languageConfig.getTargetLang());
            sourceLang = languageConfig.getSourceLang();
            // The stored target is rejected only when it equals the config's source, so the pair
            // can never translate a language into itself. The result is saved back right away.
            if (pair.second != null && pair.second.equals(languageConfig.getSourceLang())) {
                targetLang = languageConfig.getTargetLang();
            } else {
                targetLang = pair.second;
            }
            TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, languageConfig.getSourceLang(), targetLang);
            return;
        } else if (imeCode == 2 || imeCode == 14) {
            sourceLang = "en";
            pair = TranslateRecordStore.getInstance(context).getLanguagePair(imeCode, sourceLang, "kk");
            if (pair != null && "en".equals(pair.second)) {
                targetLang = "kk";
                TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, sourceLang, targetLang);
                return;
            }
        } else if (imeCode == 3) {
            sourceLang = "kk";
            pair = TranslateRecordStore.getInstance(context).getLanguagePair(imeCode, sourceLang, "en");
            if (pair != null && "kk".equals(pair.second)) {
                targetLang = "en";
                TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, sourceLang, targetLang);
                return;
            }
        } else if (imeCode == 6) {
            sourceLang = "ru";
            pair = TranslateRecordStore.getInstance(context).getLanguagePair(imeCode, sourceLang, "kk");
            if (pair != null && "ru".equals(pair.second)) {
                targetLang = "kk";
                TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, sourceLang, targetLang);
                return;
            }
        }
        // For codes with no branch, pair stays null and targetLang keeps its previous value, as
        // does sourceLang.
        if (pair != null) {
            targetLang = pair.second;
        }
    }

    public void updateLanguageLabels() {
        // Flags the labels as filled, for hasSourceLanguage.
        languagesShown = true;
        // Source codes and target codes have separate lists. "franco" is accepted only as a
        // source, and "ja", "qazaq" and several others only as targets. An unlisted code leaves
        // the label's previous text.
        if ("ar".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_arabic);
        } else if ("en".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_english);
        } else if ("franco".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_franco);
        } else if ("fr".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_french);
        } else if ("kk".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_kazakh);
        } else if ("ru".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_russian);
        } else if ("tr".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_turkish);
        } else if ("fa".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_persian);
        } else if ("ko".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_korea);
        } else if ("es".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_spanish);
        } else if ("it".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_italian);
        } else if ("de".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_german);
        } else if ("az".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_azerbaijan);
        } else if ("zh".equals(sourceLang)) {
            sourceLanguageView.setText(R.string.translate_chinese);
        }

        // Maps target codes to label strings. "qazaq" gets its own label even though requests for
        // it are sent as "kk".
        if ("ar".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_arabic);
        } else if ("en".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_english);
        } else if ("fr".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_french);
        } else if ("de".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_german);
        } else if ("it".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_italian);
        } else if ("tr".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_turkish);
        } else if ("es".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_spanish);
        } else if ("ja".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_japan);
        } else if ("ko".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_korea);
        } else if ("zh".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_chinese);
        } else if ("ru".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_russian);
        } else if ("pt".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_portugal);
        } else if ("el".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_greece);
        } else if ("fa".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_persian);
        } else if ("fil".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_philippines);
        } else if ("az".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_azerbaijan);
        } else if ("kk".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_kazakh);
        } else if ("uz".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_uzbek);
        } else if ("ky".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_kyrgyzstan);
        } else if ("tk".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_turkmen);
        } else if ("qazaq".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_qazaq);
        } else if ("id".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_indonesia);
        } else if ("hi".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_india);
        } else if ("ur".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_urdu);
        } else if ("ka".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_georgia);
        } else if ("bg".equals(targetLang)) {
            outputLanguageView.setText(R.string.translate_bulgaria);
        }
    }

    public void updateInputForLanguage(boolean updateCursor) {
        // Franco mode swaps the text field for the candidate list. It hides both submit buttons,
        // clears the text and hides the cursor, tells the keyboard, and returns before any hint or
        // gravity logic runs.
        if ("franco".equals(sourceLang)) {
            recyclerView.setVisibility(VISIBLE);
            leftConfirmButton.setVisibility(GONE);
            rightConfirmButton.setVisibility(GONE);
            inputEditText.setVisibility(GONE);
            inputEditText.setText("");
            inputEditText.setCursorVisible(false);
            keyboard.onFrancoSelected();
            return;
        } else {
            // Per-code defaults: 13 and 8 put the button on the left with right-aligned text,
            // while the others put it on the right with left-aligned text. A code with no branch
            // keeps whatever was set before.
            if (imeCode == 13) {
                leftConfirmButton.setVisibility(VISIBLE);
                rightConfirmButton.setVisibility(GONE);
                inputEditText.setHint(R.string.translate_hint_arabic);
                inputEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (imeCode == 8) {
                leftConfirmButton.setVisibility(VISIBLE);
                rightConfirmButton.setVisibility(GONE);
                inputEditText.setHint(R.string.translate_hint_arabic);
                inputEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else if (imeCode == 2) {
                leftConfirmButton.setVisibility(GONE);
                rightConfirmButton.setVisibility(VISIBLE);
                inputEditText.setHint(R.string.translate_hint_english);
                inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (imeCode == 15) {
                leftConfirmButton.setVisibility(GONE);
                rightConfirmButton.setVisibility(VISIBLE);
                inputEditText.setHint(R.string.translate_hint_french);
                inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (imeCode == 3) {
                leftConfirmButton.setVisibility(GONE);
                rightConfirmButton.setVisibility(VISIBLE);
                inputEditText.setHint(R.string.translate_hint_arabic);
                inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (imeCode == 6) {
                leftConfirmButton.setVisibility(GONE);
                rightConfirmButton.setVisibility(VISIBLE);
                inputEditText.setHint(R.string.translate_hint_french);
                inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (imeCode == 14) {
                leftConfirmButton.setVisibility(GONE);
                rightConfirmButton.setVisibility(VISIBLE);
                inputEditText.setHint(R.string.translate_hint_q);
                inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            GlobalKeyboards keyboards = GlobalKeyboards.instance;
            // When GlobalKeyboards knows imeCode, the current keyboard's RTL flag and translate
            // hint override the defaults above. RTL gives the left button and right gravity, and
            // LTR the opposite.
            if (keyboards.contains(imeCode)) {
                KeyboardConfig keyboardConfig = keyboards.getCurrentKeyboard();
                leftConfirmButton.setVisibility(keyboardConfig.isRtl() ? VISIBLE : GONE);
                rightConfirmButton.setVisibility(keyboardConfig.isRtl() ? GONE : VISIBLE);
                inputEditText.setGravity((keyboardConfig.isRtl() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
                inputEditText.setHint(keyboardConfig.getLanguageConfig().getTranslateHint());
            }
            // Non-franco modes always end with the field shown and the candidate list hidden,
            // which reverses the franco branch.
            inputEditText.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            // Focus, cursor and text color are applied only when asked. Callers that refresh the
            // layout without taking focus pass false.
            if (updateCursor) {
                focusInput(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No translating check is needed here, because both buttons are disabled while a
            // request runs.
            case R.id.translate_left_confirm:
            case R.id.translate_right_confirm:
                TranslateManager.getInstance().reportEvent("Submit");
                submitTranslation();
                break;
            case R.id.translate_editText:
                // While the field's input is locked the tap does nothing. Otherwise the keyboard's
                // candidates are hidden so the bar owns the candidate area, and the field takes
                // focus.
                if (!KeyboardEditText.isInputLocked()) {
                    keyboard.getCandidateController().hideCandidates();
                    focusInput(true);
                }
                break;
            case R.id.source_language:
                TranslateManager.getInstance().reportEvent("SelectLanguage_Source");
                showLanguageDialog(true);
                break;
            case R.id.output_language:
                TranslateManager.getInstance().reportEvent("SelectLanguage_Target");
                showLanguageDialog(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Computed before super changes the visibility, so the language reset below fires only on
        // a real hidden-to-visible transition.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (changed) {

                // On opening, the EnFr manager's current language is set to the selected one.
                EnFrLanguageManager.getInstance().setCurrentLanguage(EnFrLanguageManager.getInstance().getSelectedLanguage());
            }
            // The preference records whether the bar is open on every call, even when the
            // visibility did not change.
            PreferenceUtils.putBoolean(context, "MINI_SETTING_GOOGLE_TRANSLATE_OPEN", true);
        } else {
            PreferenceUtils.putBoolean(context, "MINI_SETTING_GOOGLE_TRANSLATE_OPEN", false);
            // On hiding, a keyboard reload is posted only if the current and selected languages
            // differ. post runs it after this call returns, not during the visibility change.
            if (EnFrLanguageManager.getInstance().getSelectedLanguage() != EnFrLanguageManager.getInstance().getCurrentLanguage()) {
                post(() -> reloadKeyboard());
            }
        }
    }

    /**
     * Gray text with a hidden cursor marks the field as inactive. focusInput restores the cursor
     * and skin color.
     */
    public void showDisabledInput() {
        if (inputEditText == null) {
            return;
        }
        inputEditText.setCursorVisible(false);
        inputEditText.setTextColor(Color.GRAY);
    }

    public void resetTranslateState() {
        // Disposing first means a late response cannot commit text or unlock the UI after the
        // reset.
        if (translateSubscription != null) {
            RxUtils.dispose(translateSubscription);
        }
        // Each view is null-checked, so this can run before initView and still clear the
        // translating flag.
        if (inputEditText != null) {
            inputEditText.setEnabled(true);
            inputEditText.setText("");
        }
        if (leftConfirmButton != null) {
            leftConfirmButton.setEnabled(true);
        }
        if (rightConfirmButton != null) {
            rightConfirmButton.setEnabled(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        translating = false;
    }

    public void clearInput() {
        if (inputEditText == null) {
            return;
        }
        // setText("") below fires the text watcher, which also sets inputEmpty and calls
        // onTranslateInputEmpty before onTranslateInputCleared.
        showDisabledInput();
        inputEditText.setText("");
        if (keyboard != null) {
            keyboard.onTranslateInputCleared();
        }
    }

    /**
     * An empty or unknown nextType means the service list is exhausted. A failure is then
     * reported, a toast is shown and the UI is unlocked. Otherwise the named service is started,
     * and the UI stays locked until that request finishes.
     */
    private void handleTranslateFailure(String originSrc, long startTime, String nextType, String outputCode, boolean isQazaq, boolean useHostRule, String payloadType) {
        if (TextUtils.isEmpty(nextType)) {
            // The second flag is false here and true on the success path. The duration is measured
            // from the failing attempt's own start, so it covers only the last service tried.
            TranslateManager.getInstance().reportTranslateResult(true, false, sourceLang, targetLang,
                    System.currentTimeMillis() - startTime, payloadType);
            ToastUtils.show(context, R.string.translate_need_fail_toast);
            // Unlocks the UI as the success path does, but leaves the text in place so it can be
            // submitted again.
            inputEditText.setEnabled(true);
            inputEditText.requestFocus();
            leftConfirmButton.setEnabled(true);
            rightConfirmButton.setEnabled(true);
            progressBar.setVisibility(GONE);
            translating = false;
            return;
        }
        // useHostRule is passed on. When it is true, the chosen service builds its URL from the
        // retry host and reports the retry parameter as its payload type.
        if ("google".equals(nextType)) {
            translateWithGoogle(originSrc, outputCode, isQazaq, useHostRule);
        } else if ("custom".equals(nextType)) {
            translateWithCustom(originSrc, outputCode, isQazaq, useHostRule);
        } else if ("old".equals(nextType)) {
            translateWithOld(originSrc, outputCode, isQazaq, useHostRule);
        } else if ("googleHeader".equals(nextType)) {
            translateWithGoogleHeader(originSrc, outputCode, isQazaq, useHostRule);
        } else {
            // A name that matches no service ends the list, as an empty one does.
            handleTranslateFailure(originSrc, startTime, null, outputCode, isQazaq, useHostRule, payloadType);
        }
    }

    /**
     * Success path. Empty content counts as a failure of service and is handed to the fallback
     * chain.
     * Otherwise the text is converted if needed, committed through the keyboard, the input is
     * cleared and unlocked, and both the result and a statistics item are reported.
     */
    private void handleTranslateResult(String content, String originSrc, boolean isQazaq,
                                       long startTime, String outputCode, String payloadType, String service) {
        if (TextUtils.isEmpty(content)) {
            // An empty result skips the retry host and goes straight to the next service in the
            // list, with useHostRule false.
            String nextType = nextTranslateService(service);
            handleTranslateFailure(originSrc, startTime, nextType, outputCode, isQazaq, false, payloadType);
            return;
        }
        // A "qazaq" target was requested as "kk", so the returned text is converted here before it
        // is committed.
        if (isQazaq) {
            content = QazaqConverter.convert(content);
        }
        // The text is committed before the field is cleared. setText("") then fires the watcher,
        // which marks the input empty.
        keyboard.commitTranslateResult(content);
        inputEditText.setEnabled(true);
        inputEditText.requestFocus();
        inputEditText.setText("");
        leftConfirmButton.setEnabled(true);
        rightConfirmButton.setEnabled(true);
        progressBar.setVisibility(GONE);
        translating = false;
        // Reports success with the time since this attempt started and the payload type: the retry
        // parameter, or empty.
        TranslateManager.getInstance().reportTranslateResult(true, true, sourceLang, targetLang,
                System.currentTimeMillis() - startTime, payloadType);
        // The statistics item carries both the original and the converted translated text.
        reportTranslateStat(sourceLang, targetLang, true, originSrc, content);
    }

    /**
     * The view is stored in the emptyView field so applySkin can recolor it later. It is one line
     * at 60% alpha, as tall as the list and vertically centered, and shows a fixed prompt.
     */
    private View createEmptyView() {
        emptyView = new TextView(context);
        int padding = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_10);
        emptyView.setPadding(padding, 0, padding, 0);
        emptyView.setAlpha(0.6f);
        emptyView.setMaxLines(1);
        emptyView.setTextColor(textColor);
        emptyView.setTextSize(16f);
        emptyView.setText("اكتب فرانكو، يتحول عربي");
        emptyView.setGravity(Gravity.CENTER_VERTICAL);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        return emptyView;
    }

    @Nullable
    private String nextTranslateService(String currentService) {
        try {
            String[] services = TranslateManager.getInstance().getTranslateServices().split(",");
            List<String> translateServiceList = Arrays.asList(services);
            int currentIndex = translateServiceList.indexOf(currentService);
            // A name that is not in the list has no successor, so the chain ends, as it does after
            // the last entry.
            if (currentIndex == -1) {
                return null;
            }
            if (currentIndex == translateServiceList.size() - 1) {
                return null;
            }
            return translateServiceList.get(currentIndex + 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pseudo-header names beginning with a colon plus ordinary request headers, used only by the
     * header service. The query in ":path" repeats the request parameters, with originSrc
     * concatenated as given.
     */
    private Map<String, String> buildTranslateHeaders(String sourceLang, String outputCode, String originSrc) {
        Map<String, String> headers = new HashMap<>();
        headers.put(":method", "GET");
        headers.put(":path", "/translate_a/single?client=ak&dt=t&dt=ld&dt=qca&dt=rm&dt=bd&dj=1&sl=" +
                sourceLang + "&tl=" +
                outputCode + "&hl=en&ie=UTF-8&oe=UTF-8&q=" + originSrc);
        headers.put(":authority", "translate.google.com");
        headers.put(":scheme", "https");
        headers.put("cache-control", "max-age=259200, max-stale=259200");
        headers.put("user-agent", "GoogleTranslate/13.4.07.559388404-release-arm64-v8a (Linux; U; Android11; Pixel 5)");
        headers.put("accept-charset", "UTF-8");
        headers.put("accept-encoding", "gzip");
        return headers;
    }

    private String getRetryParam(boolean useHostRule) {
        // The retry parameter is used only for requests sent to the retry host, and is empty
        // otherwise. It travels as the payload type in result reports.
        return useHostRule ? TranslateManager.getInstance().getRetryParam() : "";
    }

    private String buildTranslateUrl(boolean useHostRule) {
        // The retry host takes priority. Without it, the configured host is used, or the built-in
        // default host when none is configured.
        if (useHostRule) {
            return "https://" + TranslateManager.getInstance().getRetryHost() + "/translate_a/single";
        }
        String googleTranslateHost = TranslateManager.getInstance().getHost();
        return TextUtils.isEmpty(googleTranslateHost) ?
                "https://translate.google.com/translate_a/single" :
                "https://" + googleTranslateHost + "/translate_a/single";
    }

    private void reloadKeyboard() {

        if (keyboard != null) {
            keyboard.reloadKeyboard();
        }
    }

    /**
     * Builds a single item whose status code is "ga" for success and "xn" otherwise, and reports
     * it on its own. In this class it is called only from the success path.
     */
    private void reportTranslateStat(String sourceLang, String targetLang, boolean successful,
                                     String original, String translated) {
        TranslateItem translateItem = new TranslateItem(sourceLang, targetLang,
                successful ? "ga" : "xn", original, translated,
                "1.12.88", DeviceInfo.get(BaseApp.instance));
        List<TranslateItem> translateItems = new ArrayList<>();
        translateItems.add(translateItem);
        TranslateReporter.getInstance().report(false, translateItems);
    }

    /**
     * Saves the pair using the given source rather than the current field. showLanguageDialog
     * passes the source from before the selection changed.
     */
    private void saveRecord(String originSrc) {
        TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, originSrc, targetLang);
    }

    private void translateWithCustom(String originSrc, String outputCode, boolean qazaq, boolean changeHost) {
        // Disposing first drops callbacks from any earlier attempt, so a late response cannot
        // trigger a second commit or failure.
        RxUtils.dispose(translateSubscription);
        long startTime = System.currentTimeMillis();
        String paramType = getRetryParam(changeHost);
        // The raw response is parsed to a string on the io thread. This service allows 10 seconds,
        // while the other three allow 6, and callbacks run on the main thread.
        translateSubscription = ApiClient.getService().translateCustom(buildTranslateUrl(changeHost),
                "gtx", "ss", "rw", "ex", "md", "t", "qca", "ld", "UTF-8", "Utf-8", originSrc, sourceLang, outputCode)
                .map(data -> TranslateManager.parseResult(data))
                .subscribeOn(Schedulers.io())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        handleTranslateResult(s, originSrc, qazaq, startTime, outputCode, paramType, "custom");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The first error retries this same service on the retry host. The flag is
                        // cleared right after that call, before the new request's callbacks can
                        // run on the main thread, so a second error takes the else path.
                        if (hasRetryHost) {
                            handleTranslateFailure(originSrc, startTime, "custom", outputCode, qazaq, true, paramType);
                            hasRetryHost = false;
                        } else {
                            String nextType = nextTranslateService("custom");
                            handleTranslateFailure(originSrc, startTime, nextType, outputCode, qazaq, false, paramType);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        RxUtils.add(translateSubscription);
    }

    private void translateText(String originSrc) {
        // Locks the UI before any request starts. The lock is released only by a committed result
        // or by the final failure in handleTranslateFailure.
        try {
            translating = true;
            leftConfirmButton.setEnabled(false);
            rightConfirmButton.setEnabled(false);
            inputEditText.setEnabled(false);
            progressBar.setVisibility(VISIBLE);
            String outputCode = targetLang;
            // Target codes are mapped to request codes: "zh" becomes "zh-CN" and "fil" becomes
            // "tl". targetLang itself is unchanged, so reports still use the stored code.
            if ("zh".equals(targetLang)) {
                outputCode = "zh-CN";
            }
            if ("fil".equals(targetLang)) {
                outputCode = "tl";
            }
            boolean qazaq = false;
            // "qazaq" is requested as "kk" with the conversion flag set, and handleTranslateResult
            // converts the reply.
            if ("qazaq".equals(targetLang)) {
                outputCode = "kk";
                qazaq = true;
            }
            String[] services = TranslateManager.getInstance().getTranslateServices().split(",");
            String firstService = "google";
            // An empty service list splits into one empty entry, so the first service falls back
            // to "google".
            if (services.length > 0 && !TextUtils.isEmpty(services[0])) {
                firstService = services[0];
            }
            // Each submission re-arms the single retry on the retry host.
            hasRetryHost = !TextUtils.isEmpty(TranslateManager.getInstance().getRetryHost());
            if ("custom".equals(firstService)) {
                translateWithCustom(originSrc, outputCode, qazaq, false);
            } else if ("old".equals(firstService)) {
                translateWithOld(originSrc, outputCode, qazaq, false);
            } else if ("google".equals(firstService)) {
                translateWithGoogle(originSrc, outputCode, qazaq, false);
            } else if ("googleHeader".equals(firstService)) {
                translateWithGoogleHeader(originSrc, outputCode, qazaq, false);
            } else {
                translateWithOld(originSrc, outputCode, qazaq, false);
            }
        } catch (Exception e) {
        }
    }

    private void translateWithGoogle(String originSrc, String outputCode, boolean qazaq, boolean changeHost) {
        RxUtils.dispose(translateSubscription);
        long startTime = System.currentTimeMillis();
        String paramType = getRetryParam(changeHost);
        // The fixed query values and the integer 1 go to the Gboard-style endpoint. The response
        // is parsed into GboardTranslate, with a 6-second timeout.
        translateSubscription = ApiClient.getService().translateGboard(buildTranslateUrl(changeHost),
                "ak", "t", "ld", "qca", "rm", "bd", 1, sourceLang, outputCode, "en", "UTF-8", "UTF-8", originSrc)
                .subscribeOn(Schedulers.io())
                .timeout(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<GboardTranslate>() {
                    @Override
                    public void onNext(@NonNull GboardTranslate gboardTranslate) {
                        try {
                            List<GboardTranslate.SentencesBean> sentences = gboardTranslate.getSentences();
                            // Sentence translations are joined in order, skipping empty ones and
                            // the literal string "null". For example, "Hello " and "world" give
                            // "Hello world". If none remain, the empty result goes to the next
                            // service.
                            if (sentences != null) {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < sentences.size(); i++) {
                                    String trans = sentences.get(i).getTrans();
                                    if (!TextUtils.isEmpty(trans) && !"null".equals(trans)) {
                                        builder.append(trans);
                                    }
                                }
                                handleTranslateResult(builder.toString(), originSrc, qazaq, startTime, outputCode, paramType, "google");
                            } else {
                                // A response with no sentence list is treated exactly like a
                                // network error: retry on the retry host once, then move to the
                                // next service.
                                if (hasRetryHost) {
                                    handleTranslateFailure(originSrc, startTime, "google", outputCode, qazaq, true, paramType);
                                    hasRetryHost = false;
                                } else {
                                    String nextType = nextTranslateService("google");
                                    handleTranslateFailure(originSrc, startTime, nextType, outputCode, qazaq, false, paramType);
                                }
                            }
                        } catch (Exception e) {
                            // A parsing exception is routed into the same failure handling as a
                            // transport error.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (hasRetryHost) {
                            handleTranslateFailure(originSrc, startTime, "google", outputCode, qazaq, true, paramType);
                            hasRetryHost = false;
                        } else {
                            String nextType = nextTranslateService("google");
                            handleTranslateFailure(originSrc, startTime, nextType, outputCode, qazaq, false, paramType);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        RxUtils.add(translateSubscription);
    }

    /**
     * Sends the same request as translateWithGoogle with the extra headers from
     * buildTranslateHeaders. Results and failures are tagged "googleHeader", so the chain
     * continues from this entry.
     */
    private void translateWithGoogleHeader(String originSrc, String outputCode, boolean isQazaq, boolean useHostRule) {
        RxUtils.dispose(translateSubscription);
        long startTime = System.currentTimeMillis();
        String paramType = getRetryParam(useHostRule);
        // Headers are built from the current sourceLang and the mapped output code, not from
        // targetLang.
        Map<String, String> headers = buildTranslateHeaders(sourceLang, outputCode, originSrc);
        translateSubscription = ApiClient.getService().translateGboardWithHeaders(buildTranslateUrl(useHostRule), headers,
                "ak", "t", "ld", "qca", "rm", "bd", 1, sourceLang, outputCode, "en", "UTF-8", "UTF-8", originSrc)
                .subscribeOn(Schedulers.io())
                .timeout(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<GboardTranslate>() {
                    @Override
                    public void onNext(@NonNull GboardTranslate gboardTranslate) {
                        try {
                            List<GboardTranslate.SentencesBean> sentences = gboardTranslate.getSentences();
                            if (sentences != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < sentences.size(); i++) {
                                    String trans = sentences.get(i).getTrans();
                                    if (!TextUtils.isEmpty(trans) && !"null".equals(trans)) {
                                        stringBuilder.append(trans);
                                    }
                                }
                                handleTranslateResult(stringBuilder.toString(), originSrc, isQazaq, startTime, outputCode, paramType, "googleHeader");
                            } else {
                                if (hasRetryHost) {
                                    handleTranslateFailure(originSrc, startTime, "googleHeader", outputCode, isQazaq, true, paramType);
                                    hasRetryHost = false;
                                } else {
                                    String nextType = nextTranslateService("googleHeader");
                                    handleTranslateFailure(originSrc, startTime, nextType, outputCode, isQazaq, false, paramType);
                                }
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (hasRetryHost) {
                            handleTranslateFailure(originSrc, startTime, "googleHeader", outputCode, isQazaq, true, paramType);
                            hasRetryHost = false;
                        } else {
                            String nextType = nextTranslateService("googleHeader");
                            handleTranslateFailure(originSrc, startTime, nextType, outputCode, isQazaq, false, paramType);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        RxUtils.add(translateSubscription);
    }

    private void translateWithOld(String originSrc, String outputCode, boolean qazaq, boolean changeHost) {
        // Builds the whole URL by hand: base URL, fixed parameters, a token computed from the text
        // by TranslateManager, and the text URL-encoded as UTF-8.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(buildTranslateUrl(changeHost));
            builder.append("?client=webapp");
            builder.append("&sl=").append(sourceLang);
            builder.append("&tl=").append(outputCode);
            builder.append("&hl=en");
            builder.append("&dt=at&dt=bd&dt=ex&dt=ld&dt=md&dt=qca&dt=rw");
            builder.append("&dt=rm&dt=ss&dt=t&ie=UTF-8&oe=UTF-8&otf=2&ssel=0&tsel=0&kc=1");
            builder.append("&tk=").append(TranslateManager.getInstance().getToken(originSrc));
            builder.append("&q=").append(URLEncoder.encode(originSrc, "utf-8"));
        } catch (Exception e) {
        }
        RxUtils.dispose(translateSubscription);
        long startTime = System.currentTimeMillis();
        String paramType = getRetryParam(changeHost);
        // The hand-built URL is requested directly, and the body is parsed with the same parser as
        // the custom service, with a 6-second timeout.
        translateSubscription = ApiClient.getService().requestTranslate(builder.toString())
                .map(data -> TranslateManager.parseResult(data))
                .subscribeOn(Schedulers.io())
                .timeout(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        handleTranslateResult(s, originSrc, qazaq, startTime, outputCode, paramType, "old");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Same retry rule as the other services: one retry on the retry host, then
                        // the next entry after "old".
                        if (hasRetryHost) {
                            handleTranslateFailure(originSrc, startTime, "old", outputCode, qazaq, true, paramType);
                            hasRetryHost = false;
                        } else {
                            String nextType = nextTranslateService("old");
                            handleTranslateFailure(originSrc, startTime, nextType, outputCode, qazaq, false, paramType);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        RxUtils.add(translateSubscription);
    }

    private void submitTranslation() {
        // Newlines become spaces before trimming, so "hi\nthere " is sent as "hi there".
        String originSrc = inputEditText.getText().toString();
        if (!TextUtils.isEmpty(originSrc)) {
            originSrc = originSrc.replace("\n", " ");
            originSrc = StringUtils.trim(originSrc);
        }
        // The keyboard is told of the submit even when the field is empty.
        keyboard.onTranslateSubmit();
        if (!TextUtils.isEmpty(originSrc)) {
            // Resets the keyboard's candidate state before any request, through setState(0,
            // false).
            if (keyboard.getCandidateController() != null) {
                keyboard.getCandidateController().setState(0, false);
            }
            TranslateManager.getInstance().reportTranslateStart(sourceLang, targetLang, originSrc.length());
            // Needs sourceLang and targetLang to be set, by loadLanguagePair or a dialog
            // selection. The kk-to-qazaq pair is converted locally with no request.
            if (sourceLang.equals("kk")
                    && targetLang.equals("qazaq")) {
                String content = QazaqConverter.convert(originSrc);
                // The flag is set and cleared within this one call, since the conversion is
                // synchronous.
                translating = true;
                keyboard.commitConvertedText(content);
                inputEditText.setEnabled(true);
                inputEditText.requestFocus();
                inputEditText.setText("");
                leftConfirmButton.setEnabled(true);
                rightConfirmButton.setEnabled(true);
                progressBar.setVisibility(GONE);
                translating = false;
                return;
            } else {
                // When TranslateManager reports the feature unavailable, only a toast is shown and
                // the UI is never locked.
                if (TranslateManager.getInstance().isUnavailable()) {
                    ToastUtils.show(context, R.string.translate_current_not_available);
                } else {
                    translateText(originSrc);
                }
            }
        }
    }

    /**
     * Binds each transliteration candidate string. The keyboard's current font and textColor are
     * read at bind time, so the notifyDataSetChanged in setTransliterationCandidates restyles
     * every visible item.
     */
    private class TranslateCandidateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public TranslateCandidateAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.item_transliterate_tv, item);
            TextView textView = helper.getView(R.id.item_transliterate_tv);
            Typeface typeface = FontManager.getInstance().getTypeface();
            textView.setTypeface(typeface);
            helper.setTextColor(R.id.item_transliterate_tv, textColor);
        }
    }

    private class TranslateDividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Each line covers the middle half of the list's height. A 120 px list, for example,
            // gives lines from 30 to 90.
            int top = parent.getHeight() / 4;
            int bottom = parent.getHeight() * 3 / 4;
            int childCount = parent.getChildCount();
            // Starts at child 1, so lines appear only between attached children and never before
            // the first one.
            for (int i = 1; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Without reverse layout the 1 px line sits at the child's left edge. With reverse
                // layout, the only setting initView uses, it sits at the right edge.
                if (!layoutManager.getReverseLayout()) {
                    int left = child.getLeft() + params.leftMargin;
                    int right = left + 1;
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(c);
                } else {
                    int right = child.getRight() - params.rightMargin;
                    int left = right - 1;
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(c);
                }
            }
        }
    }

    private void setLanguage(boolean source, String code, String label) {
        // Updates both the code and its label together. Choosing "franco" as the source also
        // forces Arabic as the target, since franco mode only converts to Arabic.
        if (source) {
            sourceLang = code;
            sourceLanguageView.setText(label);
            if ("franco".equals(code)) {
                targetLang = "ar";
                outputLanguageView.setText(R.string.translate_arabic);
            }
        } else {
            targetLang = code;
            outputLanguageView.setText(label);
        }
    }

    private void showLanguageDialog(boolean source) {
        // The dialog needs the keyboard's window token, so nothing is shown before initView has
        // set keyboard.
        if (keyboard == null) {
            return;
        }
        // Closes any earlier picker so that only one dialog field is ever live.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);

        TranslateLangView view = (TranslateLangView) LayoutInflater.from(context).inflate(R.layout.view_translate_lang_kk, null);
        view.setOnLangSelectListener(new TranslateLangView.OnLangSelectListener() {
            @Override
            public void onLangSelected(String code, String label) {
                // Captured before setLanguage changes it, because saveRecord stores the pair under
                // the previous source.
                String saveSourceLang = sourceLang;
                setLanguage(source, code, label);
                updateInputForLanguage(true);
                if (source) {
                    // For example, with a target of "kk", switching the source from "en" to "kk"
                    // first saves (en, kk), then the branch below corrects the target and saves
                    // (kk, en).
                    saveRecord(saveSourceLang);
                    // When the second-language setting is off, a source choice equal to the target
                    // flips the target. kk/kk becomes kk/en, while en/en and ru/ru get kk as the
                    // target. The corrected pair is saved.
                    if (!LanguageSwitchSettings.isLang2Enabled()) {
                        if ("kk".equals(code) && "kk".equals(targetLang)) {
                            setLanguage(false, "en", getResources().getString(R.string.translate_english));
                            updateInputForLanguage(true);
                            TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, sourceLang, targetLang);
                        } else if ("en".equals(code) && "en".equals(targetLang)) {
                            setLanguage(false, "kk", getResources().getString(R.string.translate_kazakh));
                            updateInputForLanguage(true);
                            TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, sourceLang, targetLang);
                        } else if ("ru".equals(code) && "ru".equals(targetLang)) {
                            setLanguage(false, "kk", getResources().getString(R.string.translate_kazakh));
                            updateInputForLanguage(true);
                            TranslateRecordStore.getInstance(context).saveLanguagePair(imeCode, sourceLang, targetLang);
                        }
                    }
                } else {
                    saveRecord(saveSourceLang);
                }
                // The final pair is also handed to TranslateManager, after any correction above.
                TranslateManager.getInstance().saveLanguages(sourceLang, targetLang);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only source changes are passed to the keyboard. A target change affects only
                // later requests.
                if (source) {
                    keyboard.onTranslateSourceChanged(code);
                }
            }

            @Override
            public void onDismiss() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The picker is set up with the current pair, the side being edited and imeCode, which it
        // uses to choose its list.
        view.setup(sourceLang, targetLang, source, imeCode);
        builder.setView(view);

        dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // A service-hosted keyboard has no activity window. The dialog attaches to the keyboard
        // view's window token, as an attached dialog, so it can be shown over the app.
        attributes.token = keyboard.getKeyboardView().getWindowToken();
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        attributes.gravity = Gravity.CENTER;
        // Keeps the dialog window from becoming the input method's target while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        ViewUtils.adjustDialogView(view);
        try {
            // On every brand but one, the width is set to two-thirds of the screen. Any exception
            // here is ignored and leaves the default width.
            if (!"meizu".equals(Build.BRAND.toLowerCase())) {
                if (dialogWidth <= 0) {
                    dialogWidth =
                            (int) (DensityUtil.getScreenWidth(context) / 1.5);
                }
                attributes.width = dialogWidth;
            }
        } catch (Exception e) { }
        // The attributes were changed after show(), so they are applied again here for the token,
        // type, gravity and width to take effect.
        window.setAttributes(attributes);
    }
}
