/*
 * Runs an editing popup over the soft keyboard where the user drags handles to change the
 * keyboard's height, side margins and bottom margin, or to move the whole drag area. The top
 * handle changes availableHeight, the space from candidateTop down to the container bottom. The
 * side and bottom handles change the drag area's margin params, and the center handle shifts
 * margins and availableHeight together; each drag writes its margins into KeyboardConfig.INSTANCE
 * and can push a new height to the keyboard. The constructor snapshots the config. dismiss()
 * restores that snapshot unless onClick set confirmed first, and it always saves the resulting
 * height per orientation.
 */
package com.lorrelix.softkeyboard.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ViewUtils;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.ime.SoftKeyboardSwitchedListener;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.ime.area.KeyboardAreaHelper;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.config.KeyboardFlags;
import com.lorrelix.keyboard.config.KeyboardSettings;
import com.lorrelix.softkeyboard.KeyboardLayout;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.util.DensityUtil;
import com.lorrelix.util.DragGestureListener;

public class KeyboardHeightPopup extends PopupWindow implements View.OnClickListener {
    private LorrelixSoftKeyboard keyboard;
    private ViewGroup container;
    /**
     * Chooses the portrait or landscape limits, and which preference keys the height is read from
     * and written to.
     */
    private int orientation;
    private ViewGroup dragArea;
    private ImageView leftHandle;
    private ImageView topHandle;
    private ImageView rightHandle;
    private ImageView bottomHandle;
    private ImageView centerHandle;
    private View divider;
    private TextView resetButton;
    private TextView completeButton;
    private ImageView guideImage;
    private TextView guideText;
    private ObjectAnimator guideAnimator;

    private int minWidth;
    private int minHeight;
    private int maxHeight;
    private int screenWidth = DensityUtil.getScreenWidth(BaseApp.instance);

    private int candidateHeight;
    private int handleSize;

    /**
     * Vertical offset of the candidate bar inside the container; the constructor subtracts it from
     * the container height to get availableHeight.
     */
    private int candidateTop;
    /**
     * Space from candidateTop to the container bottom, covering the candidate bar, handle,
     * keyboard and bottom margin. The top and center drags change it, and the keyboard height is
     * derived from it by subtracting candidateHeight, handleSize and the bottom margin.
     */
    private int availableHeight;

    private int popupWidth;
    private int keyboardHeight;
    /**
     * Height read from preferences at construction; dismiss() puts it back when the popup closes
     * without confirmation.
     */
    private int originalHeight;
    /**
     * Set to false by any side, bottom or center drag and back to true by reset; the top-handle
     * drag leaves it unchanged.
     */
    private boolean adjustable = true;
    /**
     * Set by either button in onClick so that dismiss() reports the result instead of reverting
     * it.
     */
    private boolean confirmed = false;
    /**
     * Set once a drag has sent a new height to the keyboard; the complete button marks the
     * orientation's height as changed only when it is true.
     */
    private boolean dragFinished;
    // margins before editing, restored when the popup is dismissed without confirming
    private KeyboardConfig keyboardConfig;

    public KeyboardHeightPopup(LorrelixSoftKeyboard keyboard, ViewGroup container, int candidateTop, int orientation) {
        this.container = container;
        this.keyboard = keyboard;
        this.candidateTop = candidateTop;
        this.orientation = orientation;
        // The snapshot must be taken before applyDragMargins or any drag touches
        // KeyboardConfig.INSTANCE, otherwise an unconfirmed dismiss would have no earlier margins
        // to restore.
        keyboardConfig = KeyboardConfig.snapshot();
        View view = LayoutInflater.from(keyboard).inflate(R.layout.height_change_popup, null);
        completeButton = view.findViewById(R.id.height_complete);
        resetButton = view.findViewById(R.id.height_reset);
        dragArea = view.findViewById(R.id.drag_area);
        divider = view.findViewById(R.id.height_divider);
        guideImage = view.findViewById(R.id.guide_image);
        guideText = view.findViewById(R.id.guide_text);
        leftHandle = view.findViewById(R.id.curved_left);
        topHandle = view.findViewById(R.id.curved_top);
        rightHandle = view.findViewById(R.id.curved_right);
        bottomHandle = view.findViewById(R.id.curved_bottom);
        centerHandle = view.findViewById(R.id.curved_center);
        applyNightTheme(view);
        candidateHeight = (int) DimenUtils.getDimension(R.dimen.candidate_height);
        handleSize = (int) (DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_2)
                + DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_4));
        popupWidth = DensityUtil.getScreenWidth(BaseApp.instance);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Reads 0 when nothing was saved, so originalHeight can be 0 and an unconfirmed
            // dismiss would then store 0 again.
            keyboardHeight = PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1", 0);
        } else {
            keyboardHeight = PreferenceUtils.getInt(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", 0);
        }
        originalHeight = keyboardHeight;

        // Needs the container to be laid out already; a container height of 0 would make
        // availableHeight negative.
        availableHeight = container.getHeight() - candidateTop;
        FontUtils.applyFont(resetButton);
        FontUtils.applyFont(completeButton);

        int screenHeight = DensityUtil.getScreenHeight(BaseApp.instance);

        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait limits scale from the default keyboard height. For example, screen height
            // 2000 and ratio 0.3 give 600, so minHeight is 600, maxHeight is 1020, and minWidth is
            // 756 on a 1080-wide screen.
            float portraitHeight = screenHeight * DensityUtil.getKeyboardHeightRatio(BaseApp.instance);
            maxHeight = (int) (portraitHeight * 1.7);
            minHeight = (int) portraitHeight;
            minWidth = (int) (screenWidth * 0.7);
        } else {
            // Landscape limits are fractions of the screen height. For example, 1080 gives
            // maxHeight 756 and minHeight 594, and minWidth is 800 on a 2000-wide screen.
            maxHeight = (int) (screenHeight * 0.7);
            minHeight = (int) (screenHeight * 0.55);
            minWidth = (int) (screenWidth * 0.4);
        }

        // Must run after availableHeight is set, because the top handle's margin is computed from
        // it.
        adjustTopHandleMargin();
        // Starts the drag area at the margins currently stored in KeyboardConfig.INSTANCE.
        applyDragMargins();

        setBackgroundDrawable(null);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
            setAttachedInDecor(false);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With focusable and outside-touchable both set, a touch outside the popup dismisses it,
        // and dismiss() then reverts any unconfirmed changes.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(popupWidth);
        setHeight((int) (DensityUtil.getScreenHeight(BaseApp.instance) * 0.9));
        setContentView(view);
        setupTouchListeners();
        completeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);


        // Posted so that both buttons have been measured before their widths are compared.
        resetButton.post(this::matchButtonWidths);
    }

    private void applyDragMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dragArea.getLayoutParams();
        KeyboardConfig config = KeyboardConfig.INSTANCE;
        params.leftMargin = config.getLeftMargin();
        params.rightMargin = config.getRightMargin();
        params.bottomMargin = config.getBottomMargin();
        dragArea.setLayoutParams(params);
    }

    /**
     * Installs one listener per handle. Only the top handle reads raw MotionEvents; the other four
     * use DragGestureListener callbacks.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        topHandle.setOnTouchListener(new View.OnTouchListener() {

            private int lastY = 0;
            private int deltaY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = (int) event.getRawY();
                        stopGuideAnimation();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Raw screen Y is used because the handle itself moves while it is
                        // dragged. Dragging up gives a negative deltaY, which raises
                        // availableHeight.
                        final int y = (int) event.getRawY();
                        deltaY = y - lastY;
                        lastY = y;
                        availableHeight -= deltaY;
                        // keep the keyboard itself at least at the minimum height
                        if (availableHeight - candidateHeight - handleSize
                                - KeyboardConfig.INSTANCE.getBottomMargin()
                                < minHeight - candidateHeight - handleSize) {
                            availableHeight = minHeight - candidateHeight - handleSize
                                    + candidateHeight + handleSize
                                    + KeyboardConfig.INSTANCE.getBottomMargin();
                        }
                        // A move outside [minHeight, maxHeight] is undone by adding deltaY back,
                        // and the divider turns red to signal the limit. Only accepted moves
                        // reposition the handle.
                        if (availableHeight > maxHeight || availableHeight < minHeight) {
                            availableHeight += deltaY;
                            divider.setBackgroundResource(R.color.red);
                        } else {
                            adjustTopHandleMargin();
                            divider.setBackgroundResource(com.lorrelix.emojicon.R.color.keyboard_primary_color);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Converts the drag result to keyboard height. For example,
                        // availableHeight 900, candidateHeight 120, handleSize 18 and bottom
                        // margin 40 give 722.
                        keyboardHeight = availableHeight - candidateHeight -
                                handleSize - KeyboardConfig.INSTANCE.getBottomMargin();
                        keyboard.setKeyboardHeight(
                                keyboardHeight);
                        // Posted so the relayout runs after the keyboard has handled the new
                        // height.
                        topHandle.post(() -> keyboard.relayoutKeyboard());
                        dragFinished = true;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


        DragGestureListener leftDragListener = new DragGestureListener() {
            @Override
            public void onDragStart() {
                stopGuideAnimation();
            }

            @Override
            public void onDragMove(float totalDisX, float totalDisY, float disX, float disY) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // Adding the float disX to the int margin truncates the sum, and dragging right
                // widens the left margin.
                params.leftMargin += disX;
                if (params.leftMargin < 0) {
                    params.leftMargin = 0;
                }
                int keyboardWidth = screenWidth - params.leftMargin - params.rightMargin;
                // Keeps the keyboard at least minWidth wide. For example, screenWidth 1080,
                // minWidth 756, right margin 100 and a new left margin of 300 give width 680, so
                // the left margin becomes 224.
                if (keyboardWidth < minWidth) {
                    params.leftMargin = screenWidth - minWidth - params.rightMargin;
                }
                dragArea.setLayoutParams(params);
                adjustable = false;
            }

            @Override
            public void onDragEnd() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // Only the left margin is stored, and only when the drag ends; during the drag
                // just the layout params change.
                KeyboardConfig.INSTANCE.setLeftMargin(params.leftMargin);

            }
        };
        leftHandle.setOnTouchListener((v, event) -> onLeftTouch(leftDragListener, v, event));

        DragGestureListener rightDragListener = new DragGestureListener() {
            @Override
            public void onDragStart() {
                stopGuideAnimation();
            }

            @Override
            public void onDragMove(float totalDisX, float totalDisY, float disX, float disY) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // The sign is reversed from the left handle: dragging right (positive disX)
                // shrinks the right margin.
                params.rightMargin -= disX;
                if (params.rightMargin < 0) {
                    params.rightMargin = 0;
                }
                int keyboardWidth = screenWidth - params.leftMargin - params.rightMargin;


                // Same minimum-width rule as the left handle, but solved for the right margin.
                if (keyboardWidth < minWidth) {
                    params.rightMargin = screenWidth - minWidth - params.leftMargin;
                }
                dragArea.setLayoutParams(params);
                adjustable = false;
            }

            @Override
            public void onDragEnd() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                KeyboardConfig.INSTANCE.setRightMargin(params.rightMargin);

            }
        };
        rightHandle.setOnTouchListener((v, event) -> onRightTouch(rightDragListener, v, event));

        DragGestureListener bottomDragListener = new DragGestureListener() {
            @Override
            public void onDragStart() {
                stopGuideAnimation();
            }

            @Override
            public void onDragMove(float totalDisX, float totalDisY, float disX, float disY) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // Dragging up (negative disY) enlarges the bottom margin, which takes height away
                // from the keyboard because availableHeight stays fixed.
                params.bottomMargin -= disY;
                if (params.bottomMargin < 0) {
                    params.bottomMargin = 0;
                }
                // This local shadows the field. It holds the keyboard height left after the new
                // margin, and the field is updated from it only after clamping.
                int keyboardHeight = availableHeight - candidateHeight - handleSize -
                        params.bottomMargin;

                // If the margin would push the keyboard below its minimum, the height is pinned
                // there and the margin is solved back from it. For example, availableHeight 900,
                // candidateHeight 120, handleSize 18 and minHeight 600 cap the bottom margin at
                // 300.
                if (keyboardHeight < minHeight - candidateHeight - handleSize) {
                    keyboardHeight = minHeight - candidateHeight - handleSize;
                    params.bottomMargin = availableHeight - candidateHeight - handleSize -
                            keyboardHeight;
                }
                dragArea.setLayoutParams(params);
                KeyboardHeightPopup.this.keyboardHeight = keyboardHeight;
                adjustable = false;
            }

            @Override
            public void onDragEnd() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // Sends the height computed during the last move to the keyboard; the margin is
                // stored afterwards.
                keyboard.setKeyboardHeight(keyboardHeight);
                dragFinished = true;
                KeyboardConfig.INSTANCE.setBottomMargin(params.bottomMargin);

            }
        };
        bottomHandle.setOnTouchListener((v, event) -> onBottomTouch(bottomDragListener, v, event));
        DragGestureListener centerDragListener = new DragGestureListener() {

            @Override
            public void onDragStart() {
                stopGuideAnimation();
            }

            @Override
            public void onDragMove(float totalDisX, float totalDisY, float disX, float disY) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // Moves the area sideways without changing its width. The shift is capped so
                // neither margin goes negative; for example, left 50, right 30 and disX 80 give
                // xTemp 30, leaving left 80 and right 0.
                int xTemp = (int) disX;
                if (xTemp > params.rightMargin) {
                    xTemp = params.rightMargin;
                } else {
                    if (xTemp * -1 > params.leftMargin) {
                        xTemp = -params.leftMargin;
                    }
                }
                params.rightMargin -= xTemp;
                params.leftMargin += xTemp;

                int yTemp = (int) disY;
                // A downward move can use at most the current bottom margin, so the margin never
                // goes negative.
                if (yTemp > params.bottomMargin) {
                    yTemp = params.bottomMargin;
                }
                // Moving down takes the same amount from both availableHeight and the bottom
                // margin, so the keyboard height stays the same and the whole area slides.
                int height = availableHeight - yTemp;
                if (height > maxHeight || height < minHeight) {
                    if (height > maxHeight) {
                        // Past a limit, availableHeight is pinned and yTemp becomes the amount
                        // actually applied (negative above maxHeight), so the bottom margin moves
                        // by the same clamped amount.
                        yTemp = availableHeight - maxHeight;
                        availableHeight = maxHeight;
                        params.bottomMargin -= yTemp;
                    } else if (height < minHeight) {
                        yTemp = availableHeight - minHeight;
                        availableHeight = minHeight;
                        params.bottomMargin -= yTemp;
                    }
                    divider.setBackgroundResource(R.color.red);
                } else {
                    availableHeight -= yTemp;
                    divider.setBackgroundResource(com.lorrelix.emojicon.R.color.keyboard_primary_color);
                    params.bottomMargin -= yTemp;
                }

                // Runs on every move so the top handle follows the new availableHeight.
                adjustTopHandleMargin();
                dragArea.setLayoutParams(params);

                adjustable = false;
            }

            @Override
            public void onDragEnd() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        dragArea.getLayoutParams();
                // The height is recomputed because clamping in onDragMove can change it. The
                // keyboard is told, and dragFinished is set, only when the value actually changed.
                int resultHeight = availableHeight - candidateHeight - handleSize -
                        params.bottomMargin;
                if (keyboardHeight != resultHeight) {
                    keyboardHeight = resultHeight;
                    keyboard.setKeyboardHeight(
                            keyboardHeight);
                    dragFinished = true;
                }
                // Unlike the single-side handles, this stores all three margins at once, since a
                // center drag can change all of them.
                KeyboardConfig.INSTANCE.setMargins(params.leftMargin, params.rightMargin, params.bottomMargin);
            }
        };
        centerHandle.setOnTouchListener((v, event) -> onCenterTouch(centerDragListener, v, event));
    }

    /**
     * Forwards the event to the drag listener with the handle as its view; the other three helpers
     * do the same for their own handles.
     */
    private boolean onLeftTouch(DragGestureListener listener, View view, MotionEvent event) {
        return listener.onTouch(leftHandle, event);
    }

    private boolean onRightTouch(DragGestureListener listener, View view, MotionEvent event) {
        return listener.onTouch(rightHandle, event);
    }

    private boolean onBottomTouch(DragGestureListener listener, View view, MotionEvent event) {
        return listener.onTouch(bottomHandle, event);
    }

    private boolean onCenterTouch(DragGestureListener listener, View view, MotionEvent event) {
        return listener.onTouch(centerHandle, event);
    }

    /**
     * Widens the narrower button to the wider one's measured width, so the two buttons match.
     */
    private void matchButtonWidths() {
        int resetButtonWidth = resetButton.getWidth();
        int completeButtonWidth = completeButton.getWidth();
        if (resetButtonWidth < completeButtonWidth) {
            ViewGroup.LayoutParams layoutParams = resetButton.getLayoutParams();
            layoutParams.width = completeButtonWidth;
            resetButton.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = completeButton.getLayoutParams();
            layoutParams.width = resetButtonWidth;
            completeButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns false once any side, bottom or center drag has moved the area since construction or
     * the last reset.
     */
    public boolean isAdjustable() {
        return adjustable;
    }

    /**
     * Zeroes the three handle margins in their layout params objects and clears all stored
     * keyboard margins.
     */
    private void resetHandleMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                bottomHandle.getLayoutParams();
        params.bottomMargin = 0;
        params = (ViewGroup.MarginLayoutParams)
                leftHandle.getLayoutParams();
        params.leftMargin = 0;
        params = (ViewGroup.MarginLayoutParams)
                rightHandle.getLayoutParams();
        params.rightMargin = 0;
        KeyboardConfig.INSTANCE.setMargins(0, 0, 0);
    }

    private void startGuideAnimation() {
        try {
            // Moves the guide image up 150 px and back, repeating every 2 seconds until stopped.
            guideAnimator = ObjectAnimator.ofFloat(guideImage, "translationY", 0.0F, -150.0F, 0.0F);
            guideAnimator.setDuration(2000);
            guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            guideAnimator.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Safe to call more than once: every drag start calls it, and so does dismiss(). Nulling the
     * animator makes later calls only hide the guide views.
     */
    private void stopGuideAnimation() {
        try {
            if (guideAnimator != null) {
                guideAnimator.end();
                guideAnimator = null;
            }
            guideImage.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the popup so that its bottom lines up with the bottom of the container.
     */
    public void showAtBottom() {
        if (!isShowing()) {
            int[] location = new int[2];
            container.getLocationOnScreen(location);
            // With Gravity.BOTTOM the y offset counts up from the screen bottom. For example, real
            // screen height 2400 and a container bottom at 2300 give an offset of 100.
            int containerBottom = location[1] + container.getHeight();
            int bottomOffset = DensityUtil.getRealScreenHeight(keyboard) - containerBottom;
            showAtLocation(container, Gravity.BOTTOM, 0, bottomOffset);
            keyboard.onHeightPopupShown();
        }
    }

    @Override
    public void dismiss() {
        if (confirmed) {
            reportHeightRate();
        } else {
            // Unconfirmed close: puts back the snapshotted margins and, if needed, the original
            // height, so the keyboard returns to its pre-edit state.
            KeyboardConfig.INSTANCE.restore(keyboardConfig);
            if (keyboardHeight != originalHeight) {
                keyboardHeight = originalHeight;
                if (keyboard != null) {
                    keyboard.setKeyboardHeight(keyboardHeight);
                }
            }
            // A non-zero pending mode is applied and then cleared, and the keyboard is told it
            // switched.
            if (KeyboardSettings.getPendingMode() != 0) {
                KeyboardSettings.getInstance().setMode(KeyboardSettings.getPendingMode());
                KeyboardSettings.setPendingMode(0);
                SoftKeyboardSwitchedListener listener = keyboard;
                if (listener != null) {
                    listener.onKeyboardSwitched(KeyboardSettings.getInstance().getMode());
                }
            }
        }
        // Runs for both outcomes, so after an unconfirmed close it saves originalHeight back under
        // the orientation's key.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PreferenceUtils.putInt(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1", keyboardHeight);
        } else {
            PreferenceUtils.putInt(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", keyboardHeight);
        }
        PreferenceUtils.putBoolean(BaseApp.instance, "custom_saved", true);
        PreferenceUtils.putBoolean(BaseApp.instance, "IS_EXPRESSION_UPDATED", true);
        stopGuideAnimation();
        super.dismiss();
    }

    private void applyNightTheme(View view) {
        View night = view.findViewById(R.id.height_night);
        if (ViewUtils.isNightMode()) {
            // Builds an ARGB colour string, black at the night alpha, for the overlay; an alpha of
            // "00" hides the overlay.
            String alphaHex = ViewUtils.toHexAlpha(ViewUtils.getNightAlpha());
            night.setBackgroundColor(Color.parseColor("#" + alphaHex + "000000"));
            if ("00".equals(alphaHex)) {
                night.setVisibility(View.GONE);
            } else {
                night.setVisibility(View.VISIBLE);
            }
        }
    }

    private void reportHeightRate() {
        // Height as a whole percentage of screen height. For example, 722 on a 2000-pixel screen
        // gives 36.1, which is truncated to 36.
        int rate = (int) (keyboardHeight * 100.0 / DensityUtil.getScreenHeight(BaseApp.instance));
        EventReporter reporter = new EventReporter(BaseApp.instance);
        reporter.setEvent("HeightChange")
                .addParam("rate", String.valueOf(rate))
                .report();
    }

    private void adjustTopHandleMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                topHandle.getLayoutParams();
        // Places the top handle availableHeight, less half the button size, above its parent's
        // bottom, so it tracks the area's current top edge.
        params.bottomMargin = (int) (availableHeight -
                DimenUtils.getDimension(R.dimen.height_change_popup_btn_size_half));
        topHandle.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.height_complete:
                // Marks the orientation's height as user-changed only when a drag actually sent a
                // new height.
                if (dragFinished) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        PreferenceUtils.putBoolean(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_CHANGED", true);
                    } else {
                        PreferenceUtils.putBoolean(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_HOR_CHANGED", true);
                    }
                }
                break;
            case R.id.height_reset:
                adjustable = true;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Reset restores the orientation's default height and clears the changed flag.
                    // Portrait uses the device ratio and landscape uses half the screen height.
                    keyboardHeight = (int) (DensityUtil.getScreenHeight(BaseApp.instance) *
                            DensityUtil.getKeyboardHeightRatio(BaseApp.instance));
                    PreferenceUtils.putBoolean(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_CHANGED", false);

                } else {
                    keyboardHeight = (int) (DensityUtil.getScreenHeight(BaseApp.instance) * 0.5);
                    PreferenceUtils.putBoolean(BaseApp.instance, "CURRENT_KEYBOARD_HEIGHT_V1_HOR_CHANGED", false);
                }
                resetHandleMargins();
                //计算行距 初始值
                try {
                    // The local keyboard layout shadows the field inside this block, which is why
                    // the field is reached as this.keyboard.
                    String language = KeyboardAreaHelper.getCurrentKeyboard();
                    KeyboardLayout keyboard = this.keyboard.getKeyboardSwitcher().getKeyboard(language);
                    int rowSize = keyboard.getRows().size();
                    boolean isNumberRow = PreferenceUtils.getBoolean("IS_NUMBER_ROW", false);
                    if (isNumberRow) {
                        // Rows that don't belong to the base layout are left out of the key-height
                        // calculation.
                        rowSize--;
                    }
                    if (KeyboardFlags.INSTANCE.hasExtraRow()) {
                        rowSize--;
                    }
                    int defaultRowSpace = keyboard.getVerticalGap();
                    // Key height is derived from the base rows only. For example, height 600, 4
                    // base rows and gap 10 give (600 − 30) / 4 = 142.5, and the offset is 143 + 10
                    // = 153.
                    double keyHeight =
                            (keyboardHeight - (rowSize - 1) * defaultRowSpace) / (rowSize * 1.0);

                    int keyOffset = (int) (keyHeight + 0.5) + defaultRowSpace;
                    if (isNumberRow) {
                        // Each extra row adds one key height plus gap, so it does not shrink the
                        // base rows. With the example above and a number row, the height becomes
                        // 753.
                        keyboardHeight += keyOffset;
                    }
                    if (KeyboardFlags.INSTANCE.hasExtraRow()) {
                        keyboardHeight += keyOffset;
                    }
                } catch (Exception ignored) {
                }
                keyboard.setKeyboardHeight(keyboardHeight);
                break;
            default:
                break;
        }
        // Both buttons confirm the result, so dismiss() keeps the current state instead of
        // restoring the snapshot.
        confirmed = true;
        keyboard.dismissHeightPopup();
    }
}
