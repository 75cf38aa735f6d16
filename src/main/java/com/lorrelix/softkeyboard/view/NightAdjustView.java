/*
 * Night-mode strength slider shown among the keyboard's mini settings. bind wires the seek bar,
 * sun and moon icons and loads the stored night alpha; every progress change stores the alpha and
 * the night flag and asks the keyboard to refresh its night mode, while touch start, touch end and
 * icon taps call ViewUtils.applyNightMode. applyTint recolours the icons, thumb and progress
 * layers from the skin, and the current alpha is reported each time the view leaves the window.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ViewUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.view.AutoRtlLinearLayout;

// 夜间模式调整
public class NightAdjustView extends AutoRtlLinearLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private SeekBar seekBar;
    private LorrelixSoftKeyboard keyboard;
    /**
     * The root passed to bind; the skin is applied to it rather than to this view.
     */
    private LinearLayout container;
    private ImageView sunIcon;
    private ImageView moonIcon;

    public NightAdjustView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public NightAdjustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Does nothing when the skin has no mini-setting text colour, leaving the blue thumb set in
     * bind; any exception is printed and ignored.
     */
    private void applyTint() {
        try {
            SkinManager.applySkin(container, false);
            final int miniTextColor = SkinManager.getColor("color_mini_setting_text", 0);
            if (miniTextColor != 0) {
                SkinManager.tint(sunIcon, miniTextColor);
                SkinManager.tint(moonIcon, miniTextColor);
                seekBar.getThumb().setColorFilter(miniTextColor, PorterDuff.Mode.SRC_ATOP);
                Drawable progressDrawable = seekBar.getProgressDrawable();
                // Only a LayerDrawable is rebuilt: its progress layer gets the skin colour, the
                // secondary-progress layer light grey, and any other layer is reused as is.
                if (progressDrawable instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                    final int count = layerDrawable.getNumberOfLayers();
                    Drawable[] tLayers = new Drawable[count];
                    for (int i = 0; i < count; i++) {
                        Drawable drawable = layerDrawable.getDrawable(i);
                        final int id = layerDrawable.getId(i);
                        switch (id) {
                            case android.R.id.progress:
                                drawable = SkinManager.tintDrawable(drawable, miniTextColor);
                                break;
                            case android.R.id.secondaryProgress:
                                drawable = SkinManager.tintDrawable(drawable, Color.LTGRAY);
                                break;
                        }
                        tLayers[i] = drawable;
                    }
                    final LayerDrawable tDrawable = new LayerDrawable(tLayers);
                    // Layer ids are copied so the SeekBar can still find its progress layers by
                    // id. Gravity, size and insets are copied from M on, where those APIs exist.
                    for (int i = 0; i < count; i++) {
                        tDrawable.setId(i, layerDrawable.getId(i));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tDrawable.setLayerGravity(i, layerDrawable.getLayerGravity(i));
                            tDrawable.setLayerWidth(i, layerDrawable.getLayerWidth(i));
                            tDrawable.setLayerHeight(i, layerDrawable.getLayerHeight(i));
                            tDrawable.setLayerInsetLeft(i, layerDrawable.getLayerInsetLeft(i));
                            tDrawable.setLayerInsetRight(i, layerDrawable.getLayerInsetRight(i));
                            tDrawable.setLayerInsetTop(i, layerDrawable.getLayerInsetTop(i));
                            tDrawable.setLayerInsetBottom(i, layerDrawable.getLayerInsetBottom(i));
                            tDrawable.setLayerInsetStart(i, layerDrawable.getLayerInsetStart(i));
                            tDrawable.setLayerInsetEnd(i, layerDrawable.getLayerInsetEnd(i));
                        }
                    }
                    seekBar.setProgressDrawable(tDrawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If progress changes, onProgressChanged stores alpha 0 and clears the night-mode flag before
     * applyNightMode runs.
     */
    private void onSunClick(View view) {
        seekBar.setProgress(0);
        ViewUtils.applyNightMode();
    }

    /**
     * If progress changes, onProgressChanged stores alpha 100 and sets the night-mode flag before
     * applyNightMode runs.
     */
    private void onMoonClick(View view) {
        seekBar.setProgress(100);
        ViewUtils.applyNightMode();
    }

    public void bind(View root, LorrelixSoftKeyboard keyboard) {
        container = (LinearLayout) root;
        // keyboard must be set before setProgress below, because that call can reach
        // onProgressChanged, which calls keyboard.refreshNightMode.
        this.keyboard = keyboard;
        SoundManager.getInstance().register(root);
        seekBar = root.findViewById(R.id.night_seekbar);
        sunIcon = root.findViewById(R.id.sun);
        moonIcon = root.findViewById(R.id.moon);

        // Default blue thumb; applyTint replaces it when the skin provides a text colour.
        seekBar.getThumb().setColorFilter(Color.parseColor("#2f82ed"), PorterDuff.Mode.SRC_ATOP);

        // The listener is attached before the stored alpha is loaded, so loading it can run the
        // same save-and-refresh path as a drag.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(ViewUtils.getNightAlpha());

        applyTint();

        sunIcon.setOnClickListener(this::onSunClick);

        moonIcon.setOnClickListener(this::onMoonClick);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any non-zero progress counts as night mode, e.g. 1 stores true and 0 stores false; the
        // alpha itself is stored as the raw progress value.
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_CURRENT_NIGHT_MODE_V1", progress != 0);
        ViewUtils.setNightAlpha(BaseApp.instance, progress);
        keyboard.refreshNightMode();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewUtils.applyNightMode();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ViewUtils.applyNightMode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float candidateHeight = getResources().getDimension(R.dimen.candidate_height);
        Drawable background = getBackground();
        if (background != null) {
            // Drawn from minus the candidate height down to input-view height minus the candidate
            // height, as in KzRowView.
            background.setBounds(0, (int) -candidateHeight, getWidth(), (int) (keyboard.getInputViewHeight() - candidateHeight));
            background.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reports ViewUtils.getNightAlpha on every detach, whether or not the slider was moved.
        new EventReporter(BaseApp.instance)
                .category("NightMode")
                .put("alpha", String.valueOf(ViewUtils.getNightAlpha()))
                .report();
        super.onDetachedFromWindow();

    }
}
