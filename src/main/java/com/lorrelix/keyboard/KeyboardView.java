/*
 * Draws a soft keyboard into an offscreen bitmap and turns touches into per-pointer key tracking.
 * setKeyboard stores the layout, gets the key array from the slide detector and pushes it to every
 * pointer tracker. It then marks the buffer dirty, so the next onDraw runs drawKeys and copies the
 * bitmap to the screen. Touch events go from onTouchEvent to a lazily created PointerTracker per
 * pointer id, and dispatchTouchAction orders them through PointerTrackerQueue. TimerHandler posts
 * key-repeat and long-press messages. applySkin reloads backgrounds, colours and offsets that
 * drawKeys reads on every pass, and slide mode swallows events until the gesture ends.
 */
package com.lorrelix.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;

import com.lorrelix.baselibrary.utils.CharUtils;
import com.lorrelix.baselibrary.utils.DensityUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.keyboard.config.KeyDisplayConfig;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.slide.DrawingPreviewPlacerView;
import com.lorrelix.keyboard.slide.SlideBuffers;
import com.lorrelix.keyboard.slide.SlideKeyboardController;
import com.lorrelix.softkeyboard.skin.ColorSkin;
import com.lorrelix.softkeyboard.skin.SkinAware;
import com.lorrelix.softkeyboard.skin.SkinDrawableSpec;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.TranslateBean;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Implements SkinAware so skin changes reach applySkin. Implements PointerTrackerListener so
 * trackers call back into onKeyPressed, onKeyOutput, onPointerRelease and startKeyAnimation.
 */
public class KeyboardView extends View implements SkinAware,
        PointerTracker.PointerTrackerListener {
    /**
     * Used both as the "no key" index guard in onKeyPressed and onKeyOutput, and as a key code
     * that drawableForKeyCode maps to the shift background.
     */
    public static final int NO_KEY_CODE = -1;
    /**
     * Keys with this code get their label shrunk to 60% and raised by 20% of the key height in
     * drawKeys.
     */
    public static final int VOICE_KEY_CODE = 43458;
    /**
     * isMultiTouching reports true for this many milliseconds after the last event that carried
     * more than one pointer.
     */
    private static final long MULTI_TOUCH_WINDOW_MS = 30;
    protected static boolean sInitialized;

    /**
     * Scratch rect reused on every drawKeys pass to receive the current canvas clip, so no Rect is
     * allocated per frame.
     */
    private final Rect clipBounds = new Rect(0, 0, 0, 0);
    /**
     * Area of the view that the next drawKeys pass must repaint. invalidateKey and
     * invalidateAllKeys grow it by union, and drawKeys clips to it and then empties it.
     */
    private final Rect dirtyRect = new Rect();
    private final int INVALID_KEY_CODE = -100;
    private final SlideKeyboardController slideController;
    private final DrawingPreviewPlacerView previewPlacer;
    private final AccessibilityManager accessibilityManager;
    protected KeyboardActionListener actionListener;
    protected Drawable omittedKeyBackground, opDotKeyBackground, opQuestionKeyBackground,
            funcKeyBackground, numberKeyBackground, blankKeyBackground, enterKeyBackground,
            periodKeyBackground, numberDotKeyBackground, dotKeyBackground, deleteKeyBackground,
            emojiKeyBackground, shiftKeyBackground, abcKeyBackground, bigKeyBackground, keyBackground;
    private final Context context;
    /**
     * One tracker per pointer id, created on first use and kept for the life of the view.
     * setKeyboard and setActionListener push their new values into every tracker held here.
     */
    private final SparseArray<PointerTracker> trackersByPointerId;
    /**
     * Reused by updatePreviewLocation to hold the view's window position without allocating on
     * each layout.
     */
    private final int[] locationBuffer;
    /**
     * Trackers whose pointer is currently down, in the order they went down. Release ordering in
     * onUpEvent and onTouchDown depends on this order.
     */
    final PointerTrackerQueue pointerQueue = new PointerTrackerQueue();
    /**
     * Read by TimerHandler as the delay before each following repeat message.
     */
    private final int repeatInterval;
    protected int keyTextColor;
    protected int keyTextSize;
    protected int labelTextSize;
    protected Typeface keyTypeface, enterTypeface;
    /**
     * Inner padding used to centre labels and icons and to place corner captions inside a key.
     */
    private final Rect labelPadding;
    protected int labelTextSizeLeft;
    protected int labelTextSizeTop;
    protected int labelTextSizeRight;
    /**
     * 500 dp converted to pixels in the constructor.
     */
    protected int slideThresholdPx;
    /**
     * The canvas for the mutable keyboard bitmap
     */
    private Canvas bufferCanvas;
    private final Paint paint;
    private boolean languageCaseDisabled;
    /**
     * Set by setKeyboard. On the next drawKeys pass it makes the bitmap be checked for size and
     * fully repainted.
     */
    private boolean bufferDirty;
    private Keyboard keyboard;
    private KeyEventSender keyEventSender;
    /**
     * Soft reference to the last bitmap allocated. After onSizeChanged or releaseResources null
     * the buffer, drawKeys can take this bitmap back if it is still alive and at least as large as
     * the view.
     */
    private SoftReference<Bitmap> cachedBuffer;
    protected int popupOffsetY;
    /**
     * Passed to every PointerTracker together with the key array.
     */
    private float keyHysteresisDistance;
    private Typeface arabicTypeface;
    @NonNull
    private final SlideDetector slideDetector;
    /**
     * Allocated on first use and refilled on every getWindowLocation call. onSizeChanged drops it.
     */
    private int[] windowLocation;
    int slidePreviewWidth, slidePreviewHeight;
    private Drawable multiLangSwitchIcon, voiceSpaceIcon, handwritingIcon, moreFuncIcon;
    private Drawable keyIcon = null;
    private int smallGravityX;
    protected int smallTranslateX;
    protected int smallTranslateY;
    protected int keyTranslateX;
    protected int keyTranslateY;
    protected int smallTextColor;
    protected int funcKeyTextColor;
    protected int symbolViewColor;
    protected int abcViewColor;
    protected int numberViewColor;
    protected int dotViewColor;
    protected int periodViewColor;
    protected int omittedViewColor;
    protected int opQuestionViewColor;
    protected int dotOpViewColor;
    /**
     * Preview geometry filled by computeSizes, which the constructor calls.
     */
    int slideWidth, slideOffsetY, slideMarginY, slideMarginX;
    private boolean keyEventsEnabled = true;
    /**
     * Elapsed-realtime stamp of the last touch event with two or more pointers.
     */
    private long lastMultiTouchTime = 0;
    /**
     * Key array returned by slideDetector.setKeyboard. The draw loop and all trackers share this
     * same array.
     */
    private Keyboard.Key[] keys;
    /**
     * Set by enterSlideMode. While true, onTouchEvent consumes events instead of passing them to
     * trackers, until shouldConsumeEvent ends the mode.
     */
    private boolean inSlideMode = false;
    @NonNull
    private final PointerTracker.PointerTrackerCallback trackerCallback = new PointerTracker.PointerTrackerCallback();
    protected final TimerHandler timerHandler;
    /**
     * Key named by the last invalidateKey call. drawKeys uses it to draw only that key when the
     * clip fits around it, then clears it.
     */
    private Keyboard.Key invalidatedKey;
    /**
     * Offscreen bitmap holding the rendered keys. onDraw copies it to the screen canvas.
     */
    private Bitmap buffer;
    /**
     * Set by invalidateAllKeys and cleared at the end of drawKeys. onDraw repaints the buffer
     * while it is true.
     */
    private boolean needsFullRedraw;

    public KeyboardView(Context context,
                        AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construction order matters. The timer handler and event sender exist before any tracker can
     * be created, and the styled attributes are read before the paint is configured.
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        timerHandler = new TimerHandler(this);
        keyEventSender = new KeyEventSender(context, this);
        // No keyboard is set yet, so computeSizes always takes its no-keyboard branch here.
        computeSizes(getResources());
        keyHysteresisDistance = getResources().getDimension(R.dimen.key_hysteresis_distance);
        slideDetector = createSlideDetector(getResources()
                .getDimension(R.dimen.mini_keyboard_slide_allowance));
        // Delay between repeated key events
        repeatInterval = 50;

        trackersByPointerId = new SparseArray<>();
        locationBuffer = SlideBuffers.newCoordinates();

        // Only attributes actually present in the set or style are visited, so fields for absent
        // attributes keep their zero defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        for (int i = 0, count = a.getIndexCount(); i < count; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.KeyboardView_keyTextSize) {
                // The presence of the keyTextSize attribute selects a fixed 22 dp size; the
                // attribute's own value is not read.
                keyTextSize = (int) DensityUtils.dp2px(context, 22.0f);
            } else if (attr == R.styleable.KeyboardView_keyTextColor) {
                keyTextColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.KeyboardView_labelTextSize) {
                // The fallback 14 is in pixels, and the same dimension feeds the base, left, right
                // and top label sizes.
                labelTextSize = a.getDimensionPixelSize(attr, 14);
                labelTextSizeLeft = a.getDimensionPixelSize(attr, 14);
                labelTextSizeRight = a.getDimensionPixelSize(attr, 14);
                labelTextSizeTop = a.getDimensionPixelSize(attr, 14);
            }
        }
        // The TypedArray must be recycled after use; the variable is reused for the slide style
        // below.
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(255);

        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 4.6 becomes 5.1
        // and then 5.
        int sidePadding = (int) (DimenUtils.getDimension(R.dimen.d_4) + 0.5);
        int topPadding = (int) (DimenUtils.getDimension(R.dimen.d_6) + 0.5);
        labelPadding = new Rect(sidePadding, topPadding, sidePadding, sidePadding);

        // At density 2.0 this gives 1000 px.
        float slideThreshold = 500.0f * getResources().getDisplayMetrics().density;
        slideThresholdPx = (int) slideThreshold;
        accessibilityManager = (AccessibilityManager) this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        DrawingPreviewPlacerView previewPlacerView = new DrawingPreviewPlacerView(context, attrs);
        // The slide style is read from the application object, not from the view's context, and
        // the controller receives the resulting array.
        a = KeyboardApp.sKeyboardApp.obtainStyledAttributes(R.style.SlideKeyboardView,
                R.styleable.MainKeyboardView);
        slideController = new SlideKeyboardController(a);
        slideController.setPreviewPlacerView(previewPlacerView);
        previewPlacer = previewPlacerView;
        // Loaded once per view. drawKeys switches to it for labels containing the placeholder
        // glyph and for the characters accepted by isCombiningMark.
        arabicTypeface = Typeface.createFromAsset(context.getAssets(), "NotoNaskhArabic-Regular.ttf");

    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * True only when the whole label equals one of five single characters. drawKeys draws those
     * labels 1.6 times larger with arabicTypeface and shifts them down.
     */
    private boolean isCombiningMark(String text) {
        return "\u0612".equals(text) || "\u0614".equals(text) || "\u0611".equals(text) || "\u0610".equals(text)
                || "\u0613".equals(text);
    }

    private void loadMultiLangSwitchIcon() {
        if (multiLangSwitchIcon == null) {
            multiLangSwitchIcon = getResources().getDrawable(R.drawable.multi_lang_switch);
        }
    }

    /**
     * Uses the tracker of the event's action pointer to turn that pointer's coordinates into a key
     * index and then a key. For MOVE events the action index is 0, so the first pointer is used.
     */
    private Keyboard.Key findKeyAt(MotionEvent event) {
        PointerTracker tracker = getTrackerForEvent(event);
        return tracker.getKey(tracker.getKeyIndex((int) event.getX(event.getActionIndex()),
                (int) event.getY(event.getActionIndex())));
    }

    private void setSymbolViewColor(int color) {
        symbolViewColor = color;
    }

    /**
     * Background chosen by the key's first code for functional keys, and for special keys when the
     * skin supplies bkg_func_key_up.png. Codes not listed fall through to funcKeyBackground; for
     * example -16 gives abcKeyBackground.
     */
    private Drawable drawableForKeyCode(int keyCode) {
        if (keyCode == NO_KEY_CODE) {
            return shiftKeyBackground;
        } else if (keyCode == -5) {
            return deleteKeyBackground;
        } else if (keyCode == -10) {
            return numberKeyBackground;
        } else if (keyCode == -6 || keyCode == -16) {
            return abcKeyBackground;
        } else if (keyCode == -55) {
            return emojiKeyBackground;
        } else if (keyCode == 10) {
            return enterKeyBackground;
        } else {
            return funcKeyBackground;
        }
    }

    /**
     * Attaches the keyboard view's preview placer to the content view of the window,
     * moving it away from any previous parent.
     */
    private void attachPreviewToWindow() {
        View rootView = getRootView();
        if (rootView == null) {
            return;
        }

        // Returns quietly when the window has no content container, such as before the view is in
        // a window.
        ViewGroup group = rootView.findViewById(android.R.id.content);
        if (group == null) {
            return;
        }

        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // the placer is first detached from wherever it was.
        ViewGroup existingParent = (ViewGroup)previewPlacer.getParent();
        if (existingParent != null) {
            existingParent.removeView(previewPlacer);
        }

        group.addView(previewPlacer);

    }

    /**
     * Background for character keys, picked by the key's code. Codes 46 with popup text and wide
     * characters prefer bigKeyBackground and fall back to keyBackground, because
     * loadKeyBackgrounds leaves the big background null when the skin lacks it. The result can
     * still be null; drawKeys then falls back again.
     */
    private Drawable drawableForKey(Keyboard.Key key) {
        Drawable keyBackground;
        int code = key.getCode();
        if (code == -7) {
            keyBackground = blankKeyBackground;
        } else if (code == -8) {
            keyBackground = dotKeyBackground;
        } else if (code == -9) {
            keyBackground = periodKeyBackground;
        } else if (code == 44) {
            keyBackground = dotKeyBackground;
        } else if (code == 46) {
            // 字的气泡有内容，选用大气泡
            if (!TextUtils.isEmpty(key.popupText)) {
                keyBackground = null == bigKeyBackground ? this.keyBackground : bigKeyBackground;
            } else {
                keyBackground = periodKeyBackground;
            }
        } else if (code == 8230) {
            keyBackground = omittedKeyBackground;
        } else if (code == 1548) {
            keyBackground = opDotKeyBackground;
        } else if (code == 1574) {
            keyBackground = opQuestionKeyBackground;
        } else {
            if (CharUtils.isWideChar(code)) {
                keyBackground = null == bigKeyBackground ? this.keyBackground : bigKeyBackground;
            } else {
                keyBackground = this.keyBackground;
            }
        }
        return keyBackground;
    }

    /**
     * Draws only when the current keyboard type is 3, the keyboard enables hints and the key has
     * hint text. The hint is 40% of keyTextSize, a third of the key width right of centre. For
     * centerX 50 and width 90, one character goes at x 80 and longer hints at 45 plus 30, that is
     * 75.
     */
    private void drawHintText(Canvas canvas, Paint paint, Keyboard.Key key, float centerX, float centerY) {
        if (KeyboardTypes.KeyboardType.getCurrent() == 3) {
            if (null == getKeyboard() || !getKeyboard().isHintEnabled()) {
                return;
            }

            String hintText = key.hintText;
            if (TextUtils.isEmpty(hintText)) {
                return;
            }

            paint.setColor(smallTextColor);
            float hintTextSize = keyTextSize * 0.4f;
            paint.setTextSize(hintTextSize);
            if (!TextUtils.isEmpty(key.textColor)) {
                // Key colours are stored with a "0x" prefix, so it is swapped for "#" before
                // parsing; for example "0xFF112233" becomes "#FF112233".
                paint.setColor(Color.parseColor(key.textColor.replace("0x", "#")));
            }
            if (hintText.length() > 1) {
                // key.width / 3 is integer division, so a width of 100 gives 33.
                canvas.drawText(hintText, centerX * 0.9f + key.width / 3, centerY, paint);
            } else {
                canvas.drawText(hintText, centerX + key.width / 3, centerY, paint);
            }
        }

    }

    /**
     * Draws the input language label on the key whose first code is -7. It is skipped when there
     * is no keyboard or input info, when the info hides labels, or when the language is "english".
     */
    private void drawLanguageLabel(Canvas canvas, Paint paint, Keyboard.Key key) {
        if (null == keyboard || null == keyboard.getInputInfo() || !keyboard.getInputInfo().showsLanguageLabel()
                || "english".equals(keyboard.getLanguage()) || key.codes[0] != -7) {
            return;
        }
        String label = keyboard.getInputInfo().getLanguageLabel();
        paint.setColor(smallTextColor);
        float labelSize = keyTextSize * 0.4f;
        paint.setTextSize(labelSize);
        if (!TextUtils.isEmpty(key.textColor)) {
            paint.setColor(Color.parseColor(key.textColor.replace("0x", "#")));
        }
        // The canvas is already translated to the key's origin, so these are key-local
        // coordinates: centred horizontally, baseline at 30% of the key height.
        canvas.drawText(label, key.width / 2.0f, key.height * 0.3f, paint);
    }

    /**
     * Draws at most one accessory group per key, in this priority: more-functions icon,
     * handwriting icon, voice icon, language-switch icon, and otherwise the small corner captions.
     * The horizontal offset is a ratio of the key width when the key sets its own small gravity,
     * and the skin's smallTranslateX otherwise.
     */
    private void drawKeyAccessory(Canvas canvas, Paint paint, Rect pad, Keyboard.Key key, float centerY) {
        int offset = 0;
        if (key.smallGravity != -1) {
            offset = (int) (key.width * key.smallOffsetRatio);
        } else {
            offset = smallTranslateX;
        }
        //多功能按键
        if (key.showMoreFunc) {
            // Icon side is the smaller of 28% of the height and 30% of the width; a 100 by 150 key
            // gives min(42, 30) = 30.
            int imgSize = Math.min((int) (key.height * 0.28f), (int) (key.width * 0.3f));
            int left = 0;
            if (key.smallGravity == -1) {
                if (smallGravityX != 1) {
                    // The 1.1 factor pushes the icon further right. With width 100, pad.right 5
                    // and size 30 this gives (65 × 1.1) = 71.
                    left = (int) ((key.width - pad.right - imgSize) * 1.1f);
                } else {
                    left = (int) ((key.width - imgSize) / 2.0f);
                }
            } else if (key.smallGravity == 1) {
                left = (int) ((key.width - imgSize) / 2.0f);
            } else {
                left = key.width - pad.right - imgSize;
            }
            left = left + offset;
            // Top margin is 20% of the icon size, so the icon sits just under the key's top edge.
            int top = (int) (imgSize * 0.2f);
            loadMoreFuncIcon();
            moreFuncIcon.setBounds(left, top, left + imgSize, imgSize + top);
            moreFuncIcon.draw(canvas);
            //手写
        } else if (key.showHandwriting) {
            int imgSize = Math.min((int) (key.height * 0.28f), (int) (key.width * 0.3f));
            int left = 0;
            if (key.smallGravity == -1) {
                if (smallGravityX != 1) {
                    left = (int) ((key.width - pad.right - imgSize) * 1.1f);
                } else {
                    left = (int) ((key.width - imgSize) / 2.0f);
                }
            } else if (key.smallGravity == 1) {
                left = (int) ((key.width - imgSize) / 2.0f);
            } else {
                left = key.width - pad.right - imgSize;
            }
            left = left + offset;
            int top = (int) (imgSize * 0.2f);
            loadHandwritingIcon();
            // The bounds are computed either way, but the icon is drawn only when there is no
            // keyboard or the input info does not hide handwriting.
            if (null == getKeyboard() || !getKeyboard().getInputInfo().isHandwritingHidden()) {
                handwritingIcon.setBounds(left, top, left + imgSize, imgSize + top);
                handwritingIcon.draw(canvas);
            }
        } else if (key.showVoice) {
            int imgSize = Math.min((int) (key.height * 0.28f), (int) (key.width * 0.3f));
            int left = key.width - pad.right - imgSize;
            left = left + offset;
            int top = (int) (imgSize * 0.2f);
            loadVoiceSpaceIcon();
            voiceSpaceIcon.setBounds(left, top, left + imgSize, imgSize + top);
            voiceSpaceIcon.draw(canvas);
        } else if (key.showLangSwitch) {
            // The language-switch icon is slightly larger: 30% of the height or 40% of the width,
            // whichever is smaller.
            int multiLangSwitchIconSize = Math.min((int) (key.height * 0.3f), (int) (key.width * 0.4f));
            int iconLeft = 0;
            if (key.smallGravity == -1) {
                if (smallGravityX != 1) {
                    iconLeft = key.width - pad.right - multiLangSwitchIconSize;
                } else {
                    iconLeft = (int) ((key.width - multiLangSwitchIconSize) / 2.0f);
                }
            } else if (key.smallGravity == 1) {
                iconLeft = (int) ((key.width - multiLangSwitchIconSize) / 2.0f);
            } else {
                iconLeft = key.width - pad.right - multiLangSwitchIconSize;
            }
            iconLeft = iconLeft + offset;
            // Unlike the other icons, its top follows the label padding plus the skin's vertical
            // offset.
            int iconTop = pad.top + smallTranslateY;
            loadMultiLangSwitchIcon();
            multiLangSwitchIcon.setBounds(iconLeft, iconTop, iconLeft + multiLangSwitchIconSize, iconTop + multiLangSwitchIconSize);
            multiLangSwitchIcon.draw(canvas);
        } else {
            // True when shifted and the key has a shifted code but no upper symbol of its own.
            final boolean showSymbols = isShifted() && key.shiftedCode != 0 && TextUtils.isEmpty(key.upperSymbol);
            // && binds before ||, so this reads: a shift symbol that is not superseded by
            // showSymbols, or any top-right label.
            boolean hasShiftSymbol = !TextUtils.isEmpty(key.shiftSymbol) && !showSymbols || !TextUtils.isEmpty(key.topRightLabel);
            boolean hasTopRightCaption = key.showTopRightCaption;
            // True when the key defines neither a default symbol nor a default code.
            boolean showUpperCaseForDefaultValue = TextUtils.isEmpty(key.defaultSymbol) && !(key.defaultCode != 0);
            boolean hasBottomRightCaption = !TextUtils.isEmpty(key.bottomRightLabel);
            // When the upper-case hint setting is on, both flags are forced true below, so a
            // caption is drawn even for keys without a shift symbol.
            boolean showUpperCaseForBottomRightValue = KeyDisplayConfig
                    .getInstance().isUpperCaseHintEnabled() && (!showUpperCaseForDefaultValue || hasBottomRightCaption);

            if (showUpperCaseForBottomRightValue) {
                hasShiftSymbol = true;
                hasTopRightCaption = true;
            }

            if (hasShiftSymbol && hasTopRightCaption) {
                paint.setColor(smallTextColor);
                // Caption of the -16 key uses the function text colour in fake bold. The paint is
                // shared by all keys, so the bold flag is reset right after drawing.
                if (key.codes[0] == -16) {
                    paint.setColor(funcKeyTextColor);
                    paint.setFakeBoldText(true);
                }
                paint.setTextSize(keyTextSize * 0.43f);

                float textLeft;
                if (key.smallGravity == -1) {
                    if (smallGravityX != 1) {
                        // Text is centre-aligned, so this is the caption's centre. Width 100 and
                        // pad.right 5 give 92.5.
                        textLeft = key.width - pad.right * 1.5f;
                    } else {
                        textLeft = key.width / 2;
                    }
                } else if (key.smallGravity == 1) {
                    textLeft = key.width / 2;
                } else {
                    textLeft = key.width - pad.right * 1.5f;
                }
                textLeft = textLeft + offset;

                //normal top
                int keyboardMode = KeyboardTypes.KeyboardType.getCurrent();
                float textTop;
                if (keyboardMode != 3
                        && keyboardMode != 5
                        && keyboardMode != 4
                        && keyboardMode != 11
                        && keyboardMode != 9) {
                    // With centerY 60, text size 20, descent 5 and pad.top 6, this gives 17.5 + 6
                    // = 23.5. The listed keyboard types use a quarter instead: 8.75 + 6 = 14.75.
                    textTop = (centerY - paint.getTextSize() - paint.descent()) / 2 + pad.top;
                } else {
                    //shorten the distance between normal and top
                    textTop = (centerY - paint.getTextSize() - paint.descent()) / 4 + pad.top;
                }
                textTop = textTop + smallTranslateY;
                //右上角键符
                if (!TextUtils.isEmpty(key.topRightLabel) && !showUpperCaseForBottomRightValue) {
                    if (key.topRightLabel.contains("\u25cc")) {
                        paint.setTextSize(keyTextSize * 0.5f);
                    }
                    canvas.drawText(toDisplayCase(key.topRightLabel).toString(), textLeft, textTop, paint);
                } else if (showUpperCaseForDefaultValue && !hasBottomRightCaption) {
                    canvas.drawText(toDisplayCase(String.valueOf(key.shiftSymbol.charAt(0))).toString(), textLeft, textTop, paint);
                } else if (hasBottomRightCaption) {
                    // When shifted and the bottom-right label is this one character, a fixed
                    // replacement character is drawn instead of the toDisplayCase result.
                    if (isShifted() && "\u00df".equals(key.bottomRightLabel)) {
                        canvas.drawText("\u1e9e", textLeft, textTop, paint);
                    } else {
                        canvas.drawText(toDisplayCase(key.bottomRightLabel).toString(), textLeft, textTop, paint);
                    }
                } else {
                    canvas.drawText(toDisplayCase(String.valueOf(key.defaultSymbol.charAt(0))).toString(), textLeft, textTop, paint);
                }
                if (key.codes[0] == -16) {
                    paint.setFakeBoldText(false);
                }

                // label on the left side
                if (!TextUtils.isEmpty(key.topLeftLabel) && hasTopRightCaption) {
                    float textRightLeft = pad.left * 1.5f;
                    paint.setTextSize(keyTextSize * 0.5f);
                    canvas.drawText(key.topLeftLabel, textRightLeft, textTop, paint);
                }
            }

            // label in the middle
            if (!TextUtils.isEmpty(key.topCenterLabel) && hasTopRightCaption) {
                paint.setColor(smallTextColor);
                paint.setTextSize(keyTextSize * 0.5f);
                float textLeft = key.width / 2;
                float textTop = (centerY - paint.getTextSize() - paint.descent()) / 2 + pad.top;
                textTop = textTop + smallTranslateY;
                canvas.drawText(key.topCenterLabel, textLeft, textTop, paint);
            }
        }
    }

    private void loadHandwritingIcon() {
        if (null == handwritingIcon) {
            handwritingIcon = getResources().getDrawable(R.drawable.handwriten);
        }
    }

    private void loadVoiceSpaceIcon() {
        if (null == voiceSpaceIcon) {
            voiceSpaceIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.kazakh_space_voice, null);
        }
    }

    private void loadMoreFuncIcon() {
        if (null == moreFuncIcon) {
            moreFuncIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.more_func_icon, null);
        }
    }


    public void setSlideModeIndex(int slideIndex) {
        if (slideController != null) {
            slideController.setSlideModeIndex(slideIndex);
        }
    }

    public void setSmallGravityX(int gravityX) {
        smallGravityX = gravityX;
    }


    @NonNull
    public final SlideDetector getSlideDetector() {
        return slideDetector;
    }

    public void setSmallTranslateX(int val) {
        smallTranslateX = val;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setSmallTranslateY(int val) {
        smallTranslateY = val;
    }

    /**
     * Refreshes the position on every call and returns the same array each time, so a caller that
     * keeps it will see later values.
     */
    public int[] getWindowLocation() {
        if (windowLocation == null) {
            windowLocation = new int[2];
            getLocationInWindow(windowLocation);
        } else {
            getLocationInWindow(windowLocation);
        }
        return windowLocation;
    }

    protected KeyboardActionListener getActionListener() {
        return actionListener;
    }

    public void setKeyTypeface(Typeface typeface) {
        keyTypeface = typeface;
    }

    /**
     * Creates the tracker for a pointer id on first request. A new tracker gets the keyboard taken
     * from the first key, the current keys and listener. If no keys exist yet, it has no keyboard
     * until setKeyboard pushes one.
     */
    protected PointerTracker getPointerTracker(final int id) {
        final Keyboard.Key[] keys = this.keys;
        final KeyboardActionListener listener = actionListener;
        if (trackersByPointerId.get(id) == null) {
            final PointerTracker tracker = new PointerTracker(pointerQueue, id, timerHandler,
                    this.slideDetector, this, trackerCallback);
            if (keys != null) {
                tracker.setKeyboard(keys[0].getKeyboard(), keys, keyHysteresisDistance);
            }
            if (listener != null) {
                tracker.setListener(listener);
            }
            trackersByPointerId.put(id, tracker);
        }
        return trackersByPointerId.get(id);
    }

    /**
     * Reports the key under the end event of the fling to the listener.
     */
    protected void onFlingStart(MotionEvent me1, MotionEvent me2) {
        actionListener.onFling(findKeyAt(me2));
    }

    protected PointerTracker getTrackerForEvent(@NonNull MotionEvent event) {
        return getPointerTracker(event.getPointerId(MotionEventCompat.getActionIndex(event)));
    }

    protected void onFlingLeft(MotionEvent me1, MotionEvent me2) {
        // key -7 only reacts to a long, mostly horizontal fling
        Keyboard.Key key = findKeyAt(me1);
        if (key != null && key.codes[0] == -7) {

            int dragDistance = (int) Math.abs(me2.getRawX() - me1.getRawX());
            // A zero dragDistance makes the slope Infinity or NaN, and both fail the <= test, so
            // no fling is reported.
            double slope = Math.abs((me2.getRawY() - me1.getRawY()) / dragDistance);
            int minDistance;
            if (getResources().getConfiguration() != null
                    && getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_PORTRAIT) {
                minDistance = key.width / 6;
            } else {
                if (KeyboardTypes.KeyboardType.getCurrent() == 9) {
                    minDistance = key.width / 4;
                } else {
                    minDistance = key.width / 5;
                }
            }

            // A zero minimum, from keys narrower than the divisor, falls back to 40 px.
            if (dragDistance > (minDistance == 0 ? 40 : minDistance)
                    && slope <= 0.57) {
                actionListener.onFlingLeft(key);
            }
        } else {
            // Any other key, including null when no key was found, is forwarded without a distance
            // or slope check.
            actionListener.onFlingLeft(key);
        }
    }

    public Drawable getKeyIcon() {
        return keyIcon;
    }

    protected void onFlingRight(MotionEvent me1, MotionEvent me2) {
        // key -7 only reacts to a long, mostly horizontal fling
        Keyboard.Key key = findKeyAt(me1);
        if (key != null && key.codes[0] == -7) {

            int dragDistance = (int) Math.abs(me2.getRawX() - me1.getRawX());
            double slope = Math.abs((me2.getRawY() - me1.getRawY()) / dragDistance);
            int minDistance;
            if (getResources().getConfiguration() != null
                    && getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_PORTRAIT) {
                minDistance = key.width / 6;
            } else {
                if (KeyboardTypes.KeyboardType.getCurrent() == 9) {
                    minDistance = key.width / 4;
                } else {
                    minDistance = key.width / 5;
                }
            }


            if (dragDistance > (minDistance == 0 ? 40 : minDistance)
                    && slope <= 0.57) {
                actionListener.onFlingRight(key);
            }
        } else {
            actionListener.onFlingRight(key);
        }
    }

    public int getPopupOffsetY() {
        return popupOffsetY;
    }

    protected void onFlingEnd(MotionEvent me1, MotionEvent me2) {
        actionListener.onFling(findKeyAt(me2));
    }

    public Typeface getKeyTypeface() {
        return keyTypeface;
    }

    /**
     * Marks the whole view dirty and forces the next onDraw to repaint every key into the buffer.
     */
    public void invalidateAllKeys() {
        dirtyRect.union(0, 0, getWidth(), getHeight());
        needsFullRedraw = true;
        invalidate();
    }

    /**
     * The animator value is not used; each animation frame simply redraws the key.
     */
    private void redrawKey(Keyboard.Key key, ValueAnimator animation) {
        invalidateKey(key);
    }

    /**
     * Paints the key into the buffer at once through drawKeys, then invalidates only its screen
     * rectangle. Key coordinates are keyboard-relative, so the view padding is added to reach view
     * coordinates.
     */
    public void invalidateKey(Keyboard.Key key) {


        invalidatedKey = key;
        dirtyRect.union(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());

        drawKeys();
        invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());

    }

    public boolean isMultiTouching() {
        // With a multi-touch event at 1000 ms, a check at 1020 returns true and one at 1030
        // returns false.
        return (SystemClock.elapsedRealtime() - lastMultiTouchTime) < MULTI_TOUCH_WINDOW_MS;
    }

    /**
     * Returns whether the {@link TimerHandler} of this view has a pending
     * repeat message.
     *
     * @return true if {@link TimerHandler} has a pending posted message
     */
    public boolean isTimerPending() {
        return timerHandler != null && timerHandler.isPending();
    }

    public boolean isKeyEventsEnabled() {
        return keyEventsEnabled;
    }

    /**
     * Called from onLayout, so the preview placer follows the keyboard after every layout pass.
     */
    private void updatePreviewLocation() {
        getLocationInWindow(locationBuffer);
        previewPlacer.setGeometry(locationBuffer, getWidth(), getHeight());
    }

    /**
     * At density 2.0 the preview is 760 by 280. With no keyboard, slideWidth becomes 280 and is
     * then halved to 140, giving offset 140, vertical margin 35 and horizontal margin 17. With a
     * keyboard 500 high in a 1000 wide view, 280 × 0.5 = 140 is halved to 70.
     */
    private void computeSizes(Resources res) {
        float density = res.getDisplayMetrics().density;
        slidePreviewWidth = (int) (380 * density);
        slidePreviewHeight = (int) (140 * density);
        Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            slideWidth = (int) (((float) slidePreviewHeight) * (((float) keyboard.getHeight()) / ((float) getWidth())));
        } else {
            slideWidth = 0;
        }
        if (slideWidth == 0) {
            slideWidth = slidePreviewHeight;
        }
        slideOffsetY = slidePreviewHeight / 2;
        slideWidth /= 2;
        slideMarginY = slidePreviewHeight / 8;
        slideMarginX = slideWidth / 8;

    }

    public boolean isShifted() {
        if (keyboard != null) {
            return keyboard.isShifted();
        }
        return false;
    }

    /**
     * Repaints the dirty region of the offscreen bitmap, allocating or resizing it first when
     * needed. It draws either only the invalidated key or every key crossing the clip. Callers are
     * onDraw and invalidateKey, and it must run on the UI thread because it touches view state.
     */
    protected void drawKeys() {

        if (buffer == null || bufferDirty) {
            // && binds before ||. A missing buffer always needs a bitmap; a dirty buffer needs a
            // new one only when it is smaller than the view in either dimension.
            boolean needRecreate = buffer == null || bufferDirty && (buffer.getWidth() < getWidth() || buffer.getHeight() < getHeight());
            if (needRecreate) {
                // Make sure our bitmap is at least 1x1
                final int width = Math.max(1, getWidth());
                final int height = Math.max(1, getHeight());
                boolean cachedAlive = false;
                // A reused cached bitmap keeps its old pixels. That is harmless because
                // invalidateAllKeys below makes the whole area get cleared and repainted.
                if (cachedBuffer != null) {
                    Bitmap cache = cachedBuffer.get();
                    if (cache != null && cache.getWidth() >= width && cache.getHeight() >= height) {
                        buffer = cache;
                        cachedAlive = true;
                    }
                }
                if (!cachedAlive) {
                    // ARGB_4444 takes half the memory of ARGB_8888, at the cost of colour
                    // precision.
                    buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    // The old soft reference is cleared before being replaced, so it cannot hand
                    // back a bitmap that is no longer the current one.
                    Reference<Bitmap> ref = cachedBuffer;
                    if (ref != null) {
                        ref.clear();
                    }
                    cachedBuffer = new SoftReference<>(buffer);
                }
                bufferCanvas = new Canvas(buffer);
            }
            // A new or resized buffer has no valid content, so the whole view is marked dirty for
            // this same pass.
            invalidateAllKeys();
            bufferDirty = false;
        }

        // The buffer is still allocated without a keyboard, so onDraw always has a bitmap to copy.
        if (keyboard == null) return;
        final Canvas canvas = this.bufferCanvas;
        // The save count is restored at the end, so the clip and any translations cannot leak into
        // the next pass.
        int count = canvas.save();
        canvas.clipRect(dirtyRect);
        //避免皮肤没有设置
        if (funcKeyBackground == null || keyBackground == null) {
            applySkin(getContext());
        }
        final Paint paint = this.paint;
        final Rect bounds = clipBounds;
        final Rect padding = labelPadding;
        final int kbdPaddingLeft = getPaddingLeft();
        final int kbdPaddingTop = getPaddingTop();
        final Keyboard.Key[] keys = this.keys;
        final Keyboard.Key dirtyKey = invalidatedKey;

        boolean drawSingleKey = false;
        // With the 1 px tolerance, a key at x 10, y 20, size 90 by 100 and no padding matches a
        // clip of (10, 20, 100, 120), so only it is drawn. If the dirty area also holds other
        // regions, the clip is larger and all keys are drawn.
        if (dirtyKey != null && canvas.getClipBounds(bounds)) {
            // Only the invalidated key is drawn when the clip does not reach beyond it
            if (dirtyKey.x + kbdPaddingLeft - 1 <= bounds.left &&
                    dirtyKey.y + kbdPaddingTop - 1 <= bounds.top &&
                    dirtyKey.x + dirtyKey.width + kbdPaddingLeft + 1 >= bounds.right &&
                    dirtyKey.y + dirtyKey.height + kbdPaddingTop + 1 >= bounds.bottom) {
                drawSingleKey = true;
            }
        }
        // CLEAR erases only inside the clip, so pixels outside the dirty region keep their earlier
        // content.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The view background is painted into the bitmap under the keys, limited by the clip like
        // everything else.
        final Drawable background = getBackground();
        if (null != background) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        final int keyCount = keys.length;
        int labelOffsetX = 0;
        final float baseScale = Environment.getInstance().getTextScale();
        int labelOffsetY = 0;
        for (int i = 0; i < keyCount; i++) {
            final Keyboard.Key key = keys[i];
            if (drawSingleKey && dirtyKey != key) {
                continue;
            }

            boolean functional = key.isFunctional();
            Drawable keyDrawable;
            // A key's own background wins. Otherwise special keys use per-code backgrounds only
            // when the skin supplies bkg_func_key_up.png, functional keys always use them, and
            // other keys use drawableForKey. A null result falls back to the functional or normal
            // default.
            if (key.background != null) {
                keyDrawable = key.background;
            } else {
                if (key.isSpecial()) {
                    if (null == SkinManager.getSkinFile("bkg_func_key_up.png")) {
                        keyDrawable = drawableForKey(key);
                    } else {
                        keyDrawable = drawableForKeyCode(key.codes[0]);
                    }
                } else if (functional) {
                    keyDrawable = drawableForKeyCode(key.codes[0]);
                } else {
                    keyDrawable = drawableForKey(key);
                }

                if (null == keyDrawable) {
                    if (functional) {
                        keyDrawable = funcKeyBackground;
                    } else {
                        keyDrawable = this.keyBackground;
                    }
                }
            }
            // Background drawables are shared between keys, so alpha, state and bounds must be set
            // for each key right before it is drawn.
            keyDrawable.setAlpha(SkinManager.getKeyAlpha());
            keyDrawable.setState(key.getCurrentDrawableState());
            // Keyboards with a language scale each key separately
            float scale;
            // Only keyboards with a language get per-key scaling. KeyScaleHelper adjusts the
            // drawable, and its factor multiplies the global text scale.
            if (keyboard.getLanguage() != null) {
                KeyScaleHelper.applyScale(key, keyDrawable);
                scale = KeyScaleHelper.getScale(key) * baseScale;
            } else {
                scale = baseScale;
            }
            String label;

            if (keyboard.isShifted() && key.shiftedLabel != null) {
                label = key.shiftedLabel;
            } else {
                // The unshifted label still goes through toDisplayCase, so short lowercase labels
                // are upper-cased when the keyboard is shifted but has no shiftedLabel.
                label = key.label == null ? null : toDisplayCase(key.label).toString();
            }

            // Bounds start at 0,0 because the canvas is translated to the key's position. The
            // translation is undone at the end of each loop pass.
            keyDrawable.setBounds(0, 0, key.width, key.height);
            canvas.translate(key.x + kbdPaddingLeft, key.y + kbdPaddingTop);
            keyDrawable.draw(canvas);

            //绘制语言提示
            drawLanguageLabel(canvas, paint, key);

            boolean drawKeyText = label != null && !key.hideText;
            // hideLabel suppresses the text only for keys that cannot shift or have no shifted
            // code.
            if (drawKeyText && key.hideLabel && (!key.isShiftable() || key.shiftedCode == 0)) {
                drawKeyText = false;
            }
            if (drawKeyText) {
                if (key.isSpecial()) {
                    if (null == SkinManager.getSkinFile("bkg_func_key_up.png")) {
                        paint.setColor(keyTextColor);
                    } else {
                        paint.setColor(funcKeyTextColor);
                    }
                } else if (functional) {
                    if (key.codes[0] == -10) {
                        paint.setColor(numberViewColor);
                    } else if (key.codes[0] == -6) {
                        paint.setColor(abcViewColor);
                    } else {
                        paint.setColor(funcKeyTextColor);
                    }
                    labelOffsetY = 0;
                    labelOffsetX = 0;
                } else {
                    paint.setColor(keyTextColor);
                    labelOffsetX = keyTranslateX;
                    labelOffsetY = keyTranslateY;
                }
                // Multi-character labels on single-code keys use the smaller label size. On layout
                // type 2 this applies only to keys under 12% of the width. Key code 10 then takes
                // enterTypeface.
                if (label.length() > 1 && key.codes.length < 2 &&
                        (keyboard.getLayoutType() != 2
                                || key.widthRatio < 0.12f)) {
                    paint.setTextSize(labelTextSize);
                    if (key.codes[0] == 10) {
                        paint.setTypeface(enterTypeface);
                    } else {
                        paint.setTypeface(keyTypeface);
                    }
                } else {
                    paint.setTextSize(keyTextSize);
                    paint.setTypeface(keyTypeface);
                }
                if (label.contains("\u25cc")) {
                    paint.setTextSize(keyTextSize);
                }
                if (label.contains("\u0301")) {
                    paint.setTextSize(keyTextSize * 1.02f);
                }

                // The padding subtraction and halving are integer math. Height 120 with paddings 6
                // and 5 gives 109 / 2 = 54, plus 12, so 66; width 100 with side paddings 5 gives
                // 50.
                final float labelCenterX = (key.width - padding.left - padding.right) / 2 + padding.left;
                float labelCenterY = (key.height - padding.top - padding.bottom) / 2 + padding.top * 2.0f;
                // Keyboard types 5 and 11 may apply language-specific case conversion, unless
                // setLanguageCaseDisabled turned it off.
                int mode = KeyboardTypes.KeyboardType.getCurrent();
                if (mode == 5 || mode == 11) {
                    String language;
                    if (getKeyboard() != null) {
                        language = getKeyboard().getLanguage();
                    } else {
                        language = null;
                    }
                    if (!languageCaseDisabled && Environment.getInstance().hasCustomCase(language, mode == 5)) {
                        if (Environment.getInstance().isSpecialCaseActive()) {
                            label = Environment.getInstance().convertSpecialCase(label);
                        }
                        if (Environment.getInstance().isLowerCase(language, mode == 5)) {
                            label = Environment.getInstance().convertLowerCase(label);
                        }
                    }
                }

                if (!TextUtils.isEmpty(key.textColor)) {
                    paint.setColor(Color.parseColor(key.textColor.replace("0x", "#")));
                }

                // A positive per-key size replaces every size chosen above.
                if (key.textSize > 0) {
                    paint.setTextSize(key.textSize);
                }

                if (key.codes[0] == VOICE_KEY_CODE) {
                    paint.setTextSize(paint.getTextSize() * 0.6f);
                }
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && "\u0f3b".equals(key.label)) {
                    // This glyph is drawn smaller on Android 11
                    paint.setTextSize(paint.getTextSize() * 0.8f);
                }
                // Scale is applied last, so it multiplies every earlier override. A voice key with
                // keyTextSize 60 and scale 1.1 ends at 60 × 0.6 × 1.1 = 39.6. The placeholder and
                // combining-mark paths below then set absolute sizes, which ignore the scale.
                paint.setTextSize(paint.getTextSize() * scale);
                if (key.codes[0] == VOICE_KEY_CODE){
                    canvas.drawText(label, labelOffsetX + labelCenterX,
                            labelOffsetY + labelCenterY - key.height * 0.2f, paint);
                } else if (label.contains("\u25cc")) {
                        paint.setTypeface(arabicTypeface);
                        paint.setTextSize(keyTextSize * 1.6f);
                        float circleX = labelOffsetX + labelCenterX;
                        float circleY = labelOffsetY + labelCenterY;
                        canvas.drawText("\u25cc", circleX, circleY, paint);
                        Rect rect = new Rect();
                        paint.getTextBounds("\u25cc", 0, 1, rect);
                        int size = rect.width();
                        for (int j = 0; j < label.length(); j++) {
                            String character = String.valueOf(label.charAt(j));
                            if ("\u25cc".equals(character)) {
                                continue;
                            }
                            if (size != 0) {
                                size = size / 2;
                            }
                            paint.setTextSize(keyTextSize * 1.6f);
                            canvas.drawText(character, circleX - size,
                                    size * 0.2f + circleY, paint);
                        }
                    } else {
                        if (!isCombiningMark(label)) {
                            canvas.drawText(label, labelOffsetX + labelCenterX,
                                    labelOffsetY + labelCenterY, paint);
                        } else {
                            paint.setTextSize(keyTextSize * 1.6f);
                            paint.setTypeface(arabicTypeface);
                            canvas.drawText(label, labelOffsetX + labelCenterX,
                                    labelOffsetY + labelCenterY + keyTextSize * 0.4f, paint);
                        }
                    }

                // Accessories use the label's vertical centre to place their captions, and are
                // drawn after the label so they sit on top of it.
                drawKeyAccessory(canvas, paint, padding, key, labelCenterY);
                drawHintText(canvas, paint, key, labelCenterX, key.height - padding.top);
                // Turn off drop shadow
                paint.setShadowLayer(0, 0, 0, 0);
            } else if (key.icon != null) {
                final Drawable drawableIcon;
                if (keyboard.isShifted() && key.shiftedIcon != null) {
                    drawableIcon = key.shiftedIcon;
                    int dw = (int) (drawableIcon.getIntrinsicWidth() * scale);
                    int dh = (int) (key.shiftedIcon.getIntrinsicHeight() * scale);
                    int dx = (key.width - padding.left - padding.right - dw) / 2
                            + padding.left;
                    int dy = (key.height - padding.top - padding.bottom - dh) / 2
                            + padding.top;
                    canvas.translate(dx, dy);
                    drawableIcon.setBounds(0, 0, dw, dh);
                    drawableIcon.draw(canvas);
                    canvas.translate(-dx, -dy);
                } else {
                    int dw = (int) (key.icon.getIntrinsicWidth() * scale);
                    int dh = (int) (key.icon.getIntrinsicHeight() * scale);
                    int dx = (key.width - padding.left - padding.right - dw) / 2
                            + padding.left;
                    int dy = (key.height - padding.top - padding.bottom - dh) / 2
                            + padding.top;
                    canvas.translate(dx, dy);
                    key.icon.setBounds(0, 0, dw, dh);
                    // Tinted icons are replaced by SkinManager.tint's result on every pass, using
                    // the key's own colour when set and the function-key colour otherwise.
                    if (key.tintIcon) {
                        if (!TextUtils.isEmpty(key.textColor)) {
                            key.icon = SkinManager.tint(key.icon,
                                    Color.parseColor(key.textColor.replace("0x", "#")));
                        } else {
                            key.icon = SkinManager.tint(key.icon, funcKeyTextColor);
                        }
                    }
                    key.icon.draw(canvas);
                    canvas.translate(-dx, -dy);

                }
                final float labelCenterY = (key.height - padding.top - padding.bottom) / 2 + padding.top * 2.0f;
                drawKeyAccessory(canvas, paint, padding, key, labelCenterY);
                final float labelCenterX = (key.width - padding.left - padding.right) / 2 + padding.left;
                drawHintText(canvas, paint, key, labelCenterX, key.height - padding.top);
            }
            // Undoes the per-key translation so the next key starts from the buffer origin.
            canvas.translate(-key.x - kbdPaddingLeft, -key.y - kbdPaddingTop);
        }

        // Clearing these makes the next pass start from an empty dirty region and no single-key
        // target.
        invalidatedKey = null;

        needsFullRedraw = false;
        dirtyRect.setEmpty();
        canvas.restoreToCount(count);
    }

    /**
     * Cancels the tracker and drops it from the queue, so later releases no longer consider it.
     */
    protected void onTouchCancel(PointerTracker tracker, int x, int y, long eventTime) {
        tracker.onCancelEvent();
        pointerQueue.remove(tracker);
    }

    protected void onTouchDown(PointerTracker tracker, int x, int y, long eventTime) {
        // A down on a modifier key first releases every other queued pointer, so their keys are
        // output before the modifier becomes active.
        if (tracker.isOnModifierKey(x, y)) {
            pointerQueue.releaseAllExcept(tracker, eventTime);
        }
        pointerQueue.add(tracker);
        tracker.onDownEvent(x, y, eventTime);
    }

    /**
     * Always declines here. TimerHandler uses a true result from an override to skip the key's
     * pending press animation.
     */
    protected boolean handleLongPress(Keyboard.Key key, boolean sameAsLastLongPress,
                                      @NonNull PointerTracker tracker) {
        return false;
    }

    @Override
    public void startKeyAnimation(Keyboard.Key key, int state) {
        if (key == null) {
            return;
        }
        invalidateKey(key);
        if (keyboard.getLanguage() == null) {
            return;// keyboards without a language are not animated
        }
        if (SkinManager.isKeyAnimationEnabled() && key.pendingAnimation) {
            // The animator and its listeners are created once per key and reused until the
            // keyboard is refreshed. Every update frame redraws only this key.
            if (key.animator == null) {
                key.animator = SkinManager.getKeyAnimation().getAnimator();
                key.animator.addUpdateListener(animation -> redrawKey(key, animation));
                key.animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        invalidateKey(key);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        key.animationFrame = Integer.MAX_VALUE;
                    }
                });
            }
            // end() jumps a running animation to its final value and fires onAnimationEnd, which
            // redraws the key, before it restarts from the beginning.
            if (key.animator.isRunning()) {
                key.animator.end();
            }
            // Clearing the flag first means a key animates once per press, until other code sets
            // pendingAnimation again.
            key.pendingAnimation = false;
            key.animator.start();
        }
    }

    protected void onUpEvent(PointerTracker tracker, int x, int y, long eventTime) {
        // A modifier release flushes every other queued pointer. For a normal pointer, earlier
        // non-modifier pointers are released first, so output follows touch order. A pointer not
        // in the queue is ignored.
        if (tracker.isModifier()) {
            pointerQueue.releaseAllExcept(tracker, eventTime);
        } else if (pointerQueue.indexOf(tracker) < 0) {
            // Corresponding down event was not processed in this view.
            Log.w("KeyboardView",
                    "onUpEvent: corresponding down event not found for pointer %d"
                            + tracker.pointerId);
            return;
        } else {
            pointerQueue.releaseBefore(tracker, eventTime);
        }
        tracker.onUpEvent(x, y, eventTime);
        pointerQueue.remove(tracker);
    }

    @Override
    public void applySkin(Context context) {
        loadKeyBackgrounds(context);
        int keyColor, smallTextColor, funcColor;
        ColorSkin colorSkin = SkinManager.colorSkin;
        // A colour skin that is not colourful forces its own key text colour; otherwise the skin
        // resource value or the built-in default is used.
        if (colorSkin != null && !colorSkin.isColorFul()) {
            keyColor = SkinManager.colorSkin.getKeyColor();
        } else {
            keyColor = SkinManager.getColor("color_key_text", -11247505);
        }
        smallTextColor = SkinManager.getColor("color_key_small_text", -7301475);
        loadMultiLangSwitchIcon();
        loadHandwritingIcon();
        SkinManager.tint(multiLangSwitchIcon, smallTextColor);
        funcColor = SkinManager.getColor("color_func_key_text", -1);
        SkinManager.tint(handwritingIcon, funcColor);
        loadMoreFuncIcon();
        SkinManager.tint(moreFuncIcon, funcColor);
        loadVoiceSpaceIcon();
        SkinManager.tint(voiceSpaceIcon, smallTextColor);

        Drawable keySymbol = ResourcesCompat.getDrawable(getResources(), R.drawable.sg_calculator, null);
        SkinManager.tint(keySymbol, keyColor);
        keySymbol = ResourcesCompat.getDrawable(getResources(), R.drawable.sg_emoji, null);
        SkinManager.tint(keySymbol, keyColor);
        keySymbol = ResourcesCompat.getDrawable(getResources(), R.drawable.sg_quick_text, null);
        SkinManager.tint(keySymbol, keyColor);
        keySymbol = ResourcesCompat.getDrawable(getResources(), R.drawable.sg_to_setting, null);
        SkinManager.tint(keySymbol, keyColor);

        setKeyTextColor(keyColor);
        setSmallTextColor(smallTextColor);
        setFuncKeyTextColor(funcColor);
        setSymbolViewColor(SkinManager.getColor("color_symbol_view", funcColor));
        setNumberViewColor(SkinManager.getColor("color_number_view", funcColor));
        setAbcViewColor(SkinManager.getColor("color_abc_view", funcColor));
        setDotViewColor(SkinManager.getColor("color_dot_view", keyColor));
        setPeriodViewColor(SkinManager.getColor("color_period_view", keyColor));
        setOmittedViewColor(SkinManager.getColor("color_omitted_view", keyColor));
        setDotOpViewColor(SkinManager.getColor("color_dot_op_view", keyColor));
        setOpQuestionViewColor(SkinManager.getColor("color_op_question_view", keyColor));
        TranslateBean translateBean = SkinManager.getTranslateBean();
        if (translateBean != null) {
            setSmallTranslateX((int) DensityUtils.dp2px(getContext(), translateBean.getSmallTranslateX()));
            setSmallTranslateY((int) DensityUtils.dp2px(getContext(), translateBean.getSmallTranslateY()));
            setKeyTranslateX((int) DensityUtils.dp2px(getContext(), translateBean.getKeyTranslateX()));
            setKeyTranslateY((int) DensityUtils.dp2px(getContext(), translateBean.getKeyTranslateY()));
            setSmallGravityX(translateBean.getSmallGravityX());

        } else {
            setSmallTranslateX(0);
            setSmallTranslateY(0);
            setKeyTranslateX(0);
            setKeyTranslateY(0);
            setSmallGravityX(0);
        }
        // Notifies the slide controller so its preview can pick up the new skin too.
        if (slideController != null) {
            slideController.onSkinChanged();
        }
        invalidate();

    }

    @Override
    public void onKeyPressed(int keyIndex, PointerTracker tracker) {
        // The key is looked up before the index is checked, and both the no-key index and a null
        // key end the call without sending anything.
        Keyboard.Key key = tracker.getKey(keyIndex);
        if (keyIndex == NO_KEY_CODE || key == null) {
            return;
        }

        keyEventSender.onKeyPressed(key);
    }

    @Override
    public void onKeyOutput(int keyIndex, PointerTracker tracker) {
        if (!KeyboardApp.sKeyboardApp.isAccessibilityOn()) {
            return;
        }
        final boolean dumbTracker = (tracker == null);
        final Keyboard.Key key = dumbTracker ? null : tracker.getKey(keyIndex);
        if (keyIndex != NO_KEY_CODE && key != null && isKeyEventsEnabled()) {
            CharSequence text = tracker.getKeyText(key);
            if (TextUtils.isEmpty(text)) {
                text = "";
            } else if (isShifted()) {
                if (key.shiftedCode != 0) {
                    text = key.shiftedLabel;
                } else {
                    try {
                        text = text.toString().toUpperCase();
                    } catch (Exception e) {

                    }
                }
            }
            keyEventSender.onKeyOutput(key, text);
        }
    }

    public void setAbcViewColor(int color) {
        abcViewColor = color;
    }

    @Override
    public void onPointerRelease(PointerTracker tracker, boolean withSliding) {
        slideController.onPointerRelease(tracker);
    }

    /**
     * Assigns one drawable to every specialised background. keyBackground and bigKeyBackground are
     * left as they are.
     */
    public void setAllKeyBackgrounds(Drawable background) {
        abcKeyBackground = background;
        shiftKeyBackground = background;
        deleteKeyBackground = background;
        numberKeyBackground = background;
        emojiKeyBackground = background;
        funcKeyBackground = background;
        enterKeyBackground = background;
        blankKeyBackground = background;
        dotKeyBackground = background;
        numberDotKeyBackground = background;
        periodKeyBackground = background;
        omittedKeyBackground = background;
        opDotKeyBackground = background;
        opQuestionKeyBackground = background;
    }

    /**
     * Sets every function-style colour and retints whichever icons are already loaded.
     * keyTextColor and smallTextColor are not changed.
     */
    public void setAllColors(int color) {
        dotViewColor = color;
        periodViewColor = color;
        omittedViewColor = color;
        dotOpViewColor = color;
        opQuestionViewColor = color;
        funcKeyTextColor = color;
        abcViewColor = color;
        symbolViewColor = color;
        numberViewColor = color;
        if (moreFuncIcon != null) {
            SkinManager.tint(moreFuncIcon, color);
        }
        if (handwritingIcon != null) {
            SkinManager.tint(handwritingIcon, funcKeyTextColor);
        }
        if (voiceSpaceIcon != null) {
            SkinManager.tint(voiceSpaceIcon, funcKeyTextColor);
        }
    }

    public void setDotViewColor(int color) {
        dotViewColor = color;
    }

    @VisibleForTesting
    public CharSequence toDisplayCase(CharSequence text) {
        if (keyboard.isShifted() && text != null && text.length() < 3) {
            if (Character.isLowerCase(text.charAt(0))) {
                int mode = KeyboardTypes.KeyboardType.getCurrent();
                if (mode == 5 || mode == 11) {
                    String language;
                    if (getKeyboard() != null) {
                        language = getKeyboard().getLanguage();
                    } else {
                        language = null;
                    }
                    if (Environment.getInstance().isLowerCase(language, mode == 5)) {
                        text = text.toString().toLowerCase();
                    } else {
                        text = text.toString().toUpperCase();
                    }
                } else {
                    text = text.toString().toUpperCase();
                }
            }
        }
        return text;
    }

    public void setDotOpViewColor(int color) {
        dotOpViewColor = color;
    }

    private void setFuncKeyTextColor(int color) {
        funcKeyTextColor = color;
    }

    public void loadKeyBackgrounds(Context context) {
        // keyBackground and funcKeyBackground are built first because every specialised background
        // below falls back to one of them. Each state drawable pairs a pressed image with a
        // default image, and each image falls back to a bundled resource.
        this.keyBackground = SkinManager.getStateDrawable(context,
                new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                        "bkg_key_down.png", R.drawable.sg_key_down),
                new SkinDrawableSpec<>(new int[]{},
                        "bkg_key_up.png", R.drawable.sg_key_up));
        if (SkinManager.hasSkinFile(context, "bkg_key_down_big.png")) {
            this.bigKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_key_down_big.png", R.drawable.sg_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_key_up_big.png", R.drawable.sg_key_up));
        } else {
            this.bigKeyBackground = null;
        }
        this.funcKeyBackground = SkinManager.getStateDrawable(context,
                new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                        "bkg_func_key_down.png", R.drawable.sg_func_key_down),
                new SkinDrawableSpec<>(new int[]{},
                        "bkg_func_key_up.png", R.drawable.sg_func_key_up));
        final boolean customSkin = !SkinManager.isDefaultSkin;
        // The enter key gets its own images with any custom skin, or when the default skin asks
        // for them; otherwise it shares the function-key background.
        if (customSkin || SkinManager.useEnterKeyBackground()) {
            enterKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_enter_key_down.png", R.drawable.sg_enter_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_enter_key_up.png", R.drawable.sg_enter_key_up));
        } else {
            enterKeyBackground = funcKeyBackground;
        }
        // With the default skin, every per-key background below collapses to a shared one:
        // function-style keys use funcKeyBackground and character-style keys use keyBackground.
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_abc_key_down.png")) {
            abcKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_abc_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_abc_key_up.png", R.drawable.sg_func_key_up));
        } else {
            abcKeyBackground = funcKeyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_shift_key_down.png")) {

            shiftKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_shift_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_shift_key_up.png", R.drawable.sg_func_key_up));
        } else {
            shiftKeyBackground = funcKeyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_delete_key_down.png")) {
            deleteKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_delete_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_delete_key_up.png", R.drawable.sg_func_key_up));
        } else {
            deleteKeyBackground = funcKeyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_number_key_down.png")) {
            numberKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_number_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_number_key_up.png", R.drawable.sg_func_key_up));
        } else {
            numberKeyBackground = funcKeyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_emoji_key_down.png")) {
            emojiKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_emoji_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_emoji_key_up.png", R.drawable.sg_func_key_up));
        } else {
            emojiKeyBackground = funcKeyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_number_dot_key_down.png")) {
            numberDotKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_number_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_number_dot_key_up.png", R.drawable.sg_func_key_up));
        } else {
            numberDotKeyBackground = funcKeyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_blank_key_down.png")) {
            blankKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_blank_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_blank_key_up.png", R.drawable.sg_func_key_up));
        } else {
            blankKeyBackground = keyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_dot_key_down.png")) {
            dotKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_dot_key_up.png", R.drawable.sg_func_key_up));
        } else {
            dotKeyBackground = keyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_peroid_key_down.png")) {
            periodKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_peroid_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_peroid_key_up.png", R.drawable.sg_func_key_up));
        } else {
            periodKeyBackground = keyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_op_dot_key_down.png")) {
            opDotKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_op_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_op_dot_key_up.png", R.drawable.sg_func_key_up));
        } else {
            opDotKeyBackground = keyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_omitted_key_down.png")) {
            omittedKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_omitted_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_omitted_key_up.png", R.drawable.sg_func_key_up));
        } else {
            omittedKeyBackground = keyBackground;
        }
        if (customSkin && SkinManager.hasSkinFile(context, "bkg_op_question_key_down.png")) {
            opQuestionKeyBackground = SkinManager.getStateDrawable(context,
                    new SkinDrawableSpec<>(new int[]{android.R.attr.state_pressed},
                            "bkg_op_question_key_down.png", R.drawable.sg_func_key_down),
                    new SkinDrawableSpec<>(new int[]{},
                            "bkg_op_question_key_up.png", R.drawable.sg_func_key_up));
        } else {
            opQuestionKeyBackground = keyBackground;
        }
    }


    public boolean shouldConsumeEvent(MotionEvent me) {
        // Decides whether a slide-mode gesture still owns an event. With one pointer, DOWN or
        // CANCEL ends slide mode and returns false, and UP ends it but is still consumed. Other
        // events, and all multi-pointer events, are consumed while the mode lasts.
        if (me != null && inSlideMode) {
            int action = MotionEventCompat.getActionMasked(me);
            int pointerCount = MotionEventCompat.getPointerCount(me);
            if (pointerCount == 1) {
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_DOWN) {
                    inSlideMode = false;
                } else if (action == MotionEvent.ACTION_UP) {
                    inSlideMode = false;
                    return true;
                }
            }
        }
        return inSlideMode;
    }

    public void setKeyBackground(Drawable background) {
        keyBackground = background;
    }

    public void cancelTouches() {
        // Only trackers that are not idle receive a synthetic cancel and a reset; idle trackers
        // are left untouched.
        timerHandler.cancelAll();
        int trackersSize = trackersByPointerId.size();
        for (int i = 0; i < trackersSize; i++) {
            PointerTracker tracker = trackersByPointerId.valueAt(i);
            if (!tracker.isIdle()) {
                dispatchTouchAction(MotionEvent.ACTION_CANCEL, 0, 0, 0, tracker);
                tracker.reset();
            }
        }
    }

    public void setBigKeyBackground(Drawable background) {
        bigKeyBackground = background;
    }

    public void cancelTimers() {
        // After disableRepeat, startRepeat schedules nothing until scheduleRepeat is called with
        // enable set to true.
        if (timerHandler != null) {
            timerHandler.cancelAll();
            timerHandler.disableRepeat();
        }
    }

    public void setSmallTextColor(int color) {
        smallTextColor = color;
    }

    /**
     * Resets every key's own state and then forces a full repaint, so the reset state shows on
     * screen.
     */
    public void resetKeys() {
        if (keys != null) {
            for (int keyIndex = 0; keyIndex < keys.length; keyIndex++) {
                keys[keyIndex].reset();
            }
        }
        invalidateAllKeys();
    }

    public void setKeyTextColor(int color) {
        keyTextColor = color;
    }

    /**
     * Drops only the soft reference. The current buffer stays in use until it is nulled elsewhere.
     */
    public void clearBufferCache() {
        if (cachedBuffer != null) {
            cachedBuffer.clear();
            cachedBuffer = null;
        }
    }

    public void setKeyTranslateX(int val) {
        keyTranslateX = val;
    }

    /**
     * Hides the slide preview and releases the preview placer.
     */
    public void release() {
        if (null != slideController) {
            slideController.dismissPreview();
        }
        previewPlacer.release();
    }

    public void setKeyTranslateY(int val) {
        keyTranslateY = val;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The preview placer is added to the window's content view once this view is in a window,
        // since before that there is no root to search.
        attachPreviewToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the buffer here means the next draw after reattaching allocates again or reuses
        // the soft-cached bitmap.
        releaseResources();
        previewPlacer.removeAllViews();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // drawKeys always leaves a bitmap behind, even without a keyboard, so the copy below has
        // something to draw.
        if (needsFullRedraw || buffer == null || bufferDirty) {
            drawKeys();
        }
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // With touch exploration on, single-pointer hover events are rewritten as DOWN, MOVE and
        // UP and fed through the normal touch path. Every other hover event is reported as
        // handled.
        if (accessibilityManager.isTouchExplorationEnabled() && event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    event.setAction(MotionEvent.ACTION_DOWN);
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    event.setAction(MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    event.setAction(MotionEvent.ACTION_UP);
                    break;
            }

            return onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePreviewLocation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a keyboard, the height is always the keyboard height plus vertical padding. The
        // width is the parent's size unless the spec is UNSPECIFIED, which uses the keyboard's
        // minimum width plus horizontal padding.
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (mode != MeasureSpec.UNSPECIFIED) {
                // Get the desired height of this keyboard view, including paddings.
                setMeasuredDimension(width, keyboard.getHeight()
                        + getPaddingTop() + getPaddingBottom());
            } else {
                setMeasuredDimension(keyboard.getMinWidth()
                        + getPaddingLeft() + getPaddingRight(), keyboard.getHeight()
                        + getPaddingTop() + getPaddingBottom());
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reapplying the keyboard lets a keyboard with a language be resized to the new content
        // width. Dropping the buffer and window location forces both to be recomputed.
        super.onSizeChanged(w, h, oldw, oldh);
        //每次切换软键盘高度key高度自适应对齐
        if (keyboard != null) {
            setKeyboard(keyboard);
        }
        buffer = null;
        windowLocation = null;
    }

    @Override
    public void onStartTemporaryDetach() {
        keyEventSender.cancel();
        timerHandler.cancelAll();
        super.onStartTemporaryDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (keyboard == null) {
            return false; // No keys, nothing to do
        }

        final int action = MotionEventCompat.getActionMasked(me);
        final int pointerCount = MotionEventCompat.getPointerCount(me);

        if (pointerCount > 1) {
            lastMultiTouchTime = SystemClock.elapsedRealtime();
        }
        // When slide mode ends on a non-DOWN event, that event is still consumed and its tracker
        // is dropped from the queue. A DOWN that ends the mode falls through to normal handling as
        // a fresh touch.
        if (inSlideMode) {
            if (!shouldConsumeEvent(me)) {
                inSlideMode = false;
                if (action != MotionEvent.ACTION_DOWN) {
                    PointerTracker tracker = getTrackerForEvent(me);
                    pointerQueue.remove(tracker);
                    return true;
                }
            } else {
                if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_DOWN) {
                    PointerTracker tracker = getTrackerForEvent(me);
                    pointerQueue.remove(tracker);
                }
                return true;
            }
        }
        final long eventTime = me.getEventTime();
        int index = me.getActionIndex();
        // Guards against an action index outside the event's pointer range before pointer data is
        // read.
        if (index < 0 || index >= me.getPointerCount()) {
            return false;
        }
        final int id = me.getPointerId(index);
        final int x = (int) me.getX(index);

        final int y = (int) me.getY(index);

        // While a repeat is pending, moving over a key marked slideRepeat keeps the repeat going
        // for this pointer and consumes the move. Moving anywhere else stops the repeat.
        if (timerHandler.isPending()) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (findKeyAt(me) != null && findKeyAt(me).slideRepeat) {
                    PointerTracker pointerTracker = getPointerTracker(id);
                    pointerTracker.setSlideRepeat(true);
                    return true;
                } else {
                    getPointerTracker(id).setSlideRepeat(false);
                    timerHandler.cancelRepeat();
                }
            }
            PointerTracker tracker = getPointerTracker(id);
            // A second finger on a non-modifier key also stops the repeat.
            if (pointerCount > 1 && !tracker.isModifier()) {
                timerHandler.cancelRepeat();
            }
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // A MOVE event carries positions for every active pointer, so every tracker is
            // updated, not only the action pointer's.
            for (int i = 0; i < pointerCount; i++) {
                final PointerTracker tracker = getPointerTracker(me
                        .getPointerId(i));
                tracker.onMoveEvent((int) me.getX(i), (int) me.getY(i), me);
            }
            return true;
        }
        dispatchTouchAction(action, eventTime, x, y, getPointerTracker(id));
        return true;
    }

    /**
     * CANCEL is routed through onTouchCancel, which cancels the tracker and removes it from the
     * queue. Only a final UP clears the shared sliding flag. POINTER_UP does not clear it, because
     * other fingers are still down.
     */
    private void dispatchTouchAction(int action, long eventTime, int x, int y, PointerTracker tracker) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onTouchDown(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_UP:
                PointerTracker.setSliding(false);
                onUpEvent(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onUpEvent(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(tracker, x, y, eventTime);
                break;
        }
    }

    public boolean releaseResources() {
        // Stops pending events and timers, drops the bitmap and its canvas, and hides the slide
        // preview. drawKeys allocates a new bitmap on the next draw.
        keyEventSender.cancel();
        timerHandler.cancelAll();
        buffer = null;
        bufferCanvas = null;
        if (null != slideController) {
            slideController.dismissPreview();
        }

        return true;
    }

    public void setKeyboard(Keyboard keyboard) {
        // The keyboard must be non-null, because its getLanguage is called. Old animators are
        // ended first, since their listeners would otherwise keep redrawing keys of the old
        // layout. Timers and pending events are cancelled before the switch so none fire against
        // the new keys.
        if (this.keyboard != null) {
            cancelKeyEvents();
        }
        if (keys != null) {
            for (Keyboard.Key key : keys) {
                if (key.animator != null && key.animator.isRunning()) {
                    key.animator.end();
                }
            }
        }
        timerHandler.cancelAll();
        keyEventSender.cancel();
        this.keyboard = keyboard;
        // A keyboard with a language is resized to the content width: a view 1080 wide with 10 px
        // padding on each side gives 1060.
        if (keyboard.getLanguage() != null && keyboard.getMinWidth() != getWidth() - getPaddingRight() - getPaddingLeft()) {
            keyboard.resize(getWidth() - getPaddingRight() - getPaddingLeft());
        }
        // The slide detector returns the key array that both drawing and the trackers use from now
        // on.
        keys = slideDetector.setKeyboard(keyboard);
        // The negative padding offset lets the detector turn view coordinates into keyboard
        // coordinates.
        slideDetector.setOffset(-getPaddingLeft(), -getPaddingTop());
        final int trackersSize = trackersByPointerId.size();
        for (int i = 0; i < trackersSize; ++i) {
            final PointerTracker tracker = trackersByPointerId.valueAt(i);
            tracker.setKeyboard(keyboard, keys, keyHysteresisDistance);
        }
        requestLayout();
        // Hint to reallocate the buffer if the size changed
        bufferDirty = true;
        invalidateAllKeys();
        updateSlideThreshold(keyboard);
    }

    public void setNumberViewColor(int color) {
        numberViewColor = color;
    }

    protected SlideDetector createSlideDetector(float slideAllowance) {
        return new SlideDetectorImpl(slideAllowance);
    }

    public void setOmittedViewColor(int color) {
        omittedViewColor = color;
    }

    @CallSuper
    public void enterSlideMode() {
        timerHandler.cancelAll();
        keyEventSender.cancel();
        int trackersSize = trackersByPointerId.size();
        for (int i = 0; i < trackersSize; i++) {
            PointerTracker tracker = trackersByPointerId.valueAt(i);
            dispatchTouchAction(MotionEvent.ACTION_CANCEL, 0, 0, 0, tracker);
            tracker.reset();
        }
        inSlideMode = true;
    }

    public void setActionListener(KeyboardActionListener listener) {
        // New trackers pick up the listener in getPointerTracker; existing ones are updated here.
        actionListener = listener;
        final int trackersSize = trackersByPointerId.size();
        for (int i = 0; i < trackersSize; ++i) {
            final PointerTracker tracker = trackersByPointerId.valueAt(i);
            tracker.setListener(listener);
        }
    }

    /**
     * Cancels the pending key events of the key event sender.
     */
    void cancelKeyEvents() {
        keyEventSender.cancel();
    }

    public void setOpQuestionViewColor(int color) {
        this.opQuestionViewColor = color;
    }
    public void setPeriodViewColor(int color) {
        this.periodViewColor = color;
    }

    public void setKeyEventsEnabled(boolean val) {
        keyEventsEnabled = val;
    }

    public void setKeyIcon(Drawable icon) {
        keyIcon = icon;
    }

    public void setPopupOffsetY(int val) {
        popupOffsetY = val;
    }

    public boolean setShifted(boolean shifted) {
        // Repaints everything only when the keyboard reports that its shift state actually
        // changed, and returns that result.
        if (keyboard != null) {
            if (keyboard.setShifted(shifted)) {
                // The whole keyboard probably needs to be redrawn
                invalidateAllKeys();
                return true;
            }
        }
        return false;
    }

    /**
     * 此方法用于更新滑动阈值。
     * @param keyboard 键盘实例
     */
    private void updateSlideThreshold(Keyboard keyboard) {
        // 出现任一一种情况则停止更新滑动阈值
        if (keyboard == null) {
            return;
        }
        if (keys == null) {
            return;
        }
        int keyCount = keys.length;
        int sumKeyLength = 0;
        for (Keyboard.Key key : keys) {
            sumKeyLength += Math.min(key.width, key.height) + key.gap;
        }
        if (sumKeyLength < 0) {
            return;
        }
        if (keyCount == 0) {
            return;
        }
        int avgKeyLength = (int) (sumKeyLength * 1.4f / keyCount);
        this.slideDetector.setThreshold(avgKeyLength);
    }

    public void setLanguageCaseDisabled(boolean disable) {
    this.languageCaseDisabled = disable;
    }

    /**
     * Ordered list of trackers whose pointers are down, oldest first. The release methods walk it
     * front to back, so earlier pointers release first.
     */
    static class PointerTrackerQueue {
        private LinkedList<PointerTracker> trackers = new LinkedList<>();

        public void add(PointerTracker tracker) {
            trackers.add(tracker);
        }

        public void cancelAll() {
            // Cancels every queued tracker and empties the queue.
            for (PointerTracker tracker : trackers) {
                tracker.onCancelEvent();
            }
            trackers.clear();
        }

        public PointerTracker getFirst() {
            synchronized (trackers) {
                return trackers.size() == 0 ? null : trackers.get(0);
            }
        }

        /**
         * Searches from the newest entry backwards by identity and returns -1 when the tracker is
         * absent; onUpEvent uses that to ignore stray releases.
         */
        public int indexOf(PointerTracker tracker) {
            final LinkedList<PointerTracker> queue = trackers;
            final int lastPos = queue.size() - 1;
            for (int pos = lastPos; pos >= 0; pos--) {
                if (queue.get(pos) == tracker) {
                    return pos;
                }
            }
            return -1;
        }

        public void releaseAll(long eventTime) {
            releaseAllExcept(null, eventTime);
        }

        /**
         * Sends an UP at its last position to each other tracker and resets it. The queue is then
         * left holding only the excepted tracker, or nothing when it is null.
         */
        public void releaseAllExcept(@Nullable PointerTracker exceptTracker,
                                     long eventTime) {
            for (PointerTracker tracker : trackers) {
                if (tracker == exceptTracker)
                    continue;
                tracker.onUpEvent(tracker.getLastX(),
                        tracker.getLastY(), eventTime);
                tracker.reset();
            }
            trackers.clear();
            if (exceptTracker != null) {
                trackers.add(exceptTracker);
            }
        }

        /**
         * Walks a copy of the queue so removing entries inside the loop cannot break iteration.
         * Only non-modifier trackers that went down before thisTracker are released; modifiers
         * stay queued.
         */
        public void releaseBefore(PointerTracker thisTracker, long eventTime) {
            final LinkedList<PointerTracker> queue = trackers;
            for (PointerTracker tracker : queue.toArray(new PointerTracker[queue.size()])) {
                if (tracker == thisTracker)
                    break;
                if (!tracker.isModifier()) {
                    tracker.onUpEvent(tracker.getLastX(),
                            tracker.getLastY(), eventTime);
                    tracker.reset();
                    trackers.remove(tracker);
                }
            }
        }

        public void remove(PointerTracker tracker) {
            trackers.remove(tracker);
        }

        public int size() {
            return trackers.size();
        }
    }

    /**
     * Holds the view weakly, so a queued message does not keep a detached view reachable.
     * handleMessage drops messages once the view is gone.
     */
    protected static class TimerHandler extends Handler {
        private static final int MSG_REPEAT = 3;
        private static final int MSG_LONG_PRESS = 4;
        private final WeakReference<KeyboardView> viewRef;
        /**
         * True from a repeat being scheduled until cancelRepeat, or until a schedule is refused
         * because repeat is disabled. onTouchEvent reads it to decide whether moves may keep a
         * repeat alive.
         */
        private boolean pending;
        /**
         * Set by disableRepeat. Only scheduleRepeat with enable set to true clears it again.
         */
        private boolean cancelled;

        public TimerHandler(KeyboardView view) {
            viewRef = new WeakReference<>(view);
        }

        public void cancelAll() {
            cancelRepeat();
            cancelLongPress();
        }

        public void cancelRepeat() {
            pending = false;
            removeMessages(MSG_REPEAT);
        }

        public void cancelLongPress() {
            removeMessages(MSG_LONG_PRESS);
        }

        public void disableRepeat() {
            cancelled = true;
        }

        public boolean isPending() {
            return pending;
        }

        public void startRepeat(long delay, int keyIndex, PointerTracker tracker) {
            scheduleRepeat(delay, keyIndex, tracker, false);
        }

        /**
         * Passing enable re-arms repeat after disableRepeat. Each message carries the key index in
         * arg1 and the tracker in obj, which handleMessage reads back.
         */
        public void scheduleRepeat(long delay, int keyIndex, PointerTracker tracker, boolean enable) {
            if (enable) {
                cancelled = false;
            }
            if (cancelled) {
                pending = false;
                return;
            }
            pending = true;
            Message message = obtainMessage(MSG_REPEAT, keyIndex, 0, tracker);
            sendMessageDelayed(message, delay);
        }

        /**
         * Removes any earlier long-press message first, so at most one is pending at a time.
         */
        public void scheduleLongPress(long delay, int keyIndex, PointerTracker tracker) {
            removeMessages(MSG_LONG_PRESS);
            Message message = obtainMessage(MSG_LONG_PRESS, keyIndex, 0, tracker);
            sendMessageDelayed(message, delay);
        }

        @Override
        public void handleMessage(Message msg) {
            KeyboardView keyboardView = viewRef.get();
            if (keyboardView == null)
                return;
            PointerTracker tracker = (PointerTracker) msg.obj;
            switch (msg.what) {
                // Each repeat message schedules the next one repeatInterval (50 ms) later, which
                // gives about 20 repeats per second until cancelRepeat or disableRepeat stops the
                // chain.
                case MSG_REPEAT:
                    tracker.onRepeatKey(msg.arg1);
                    startRepeat(keyboardView.repeatInterval, msg.arg1, tracker);
                    break;
                case MSG_LONG_PRESS:
                    // Key arg1 = key index
                    Keyboard.Key key = tracker.getKey(msg.arg1);
                    if (key != null && keyboardView.handleLongPress(key, false, tracker)) {
                        key.pendingAnimation = false;
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
