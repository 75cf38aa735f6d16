/*
 * Panel with two seek bars that preview the candidate text size and the keyboard height live. Each
 * bar snaps to five positions (0, 25, 50, 75, 100); moving a bar updates the pending value and
 * applies it at once to the candidate view or the keyboard. bind loads the saved sizes as both the
 * originals and the pending values; confirm writes only the values that differ from the originals,
 * cancel pushes the originals back, and both close the panel.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.util.LogUtil;

public class TextSettingView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TextSettingView.class.getName();
    private LorrelixSoftKeyboard keyboard;
    private Typeface typeface;
    private TextView confirmButton;
    private TextView cancelButton;
    private SeekBar candidateSeekBar;
    private SeekBar keyboardSeekBar;
    private long candidateSize;//seekbar滑动时表示字体动态变化的大小
    /**
     * Keyboard height picked on the keyboard bar, applied live and saved on confirm.
     */
    private int pendingKeyboardSize;
    private long originalCandidateSize;//进入字体调试页面的时候的大小,为了取消按钮取消操作
    /**
     * Saved height at bind time, restored on cancel.
     */
    private int originalKeyboardSize;
    /**
     * Fallback when no candidate size is stored; it maps to the middle position, 50.
     */
    private long defaultCandidateSize = 22;
    /**
     * Keyboard height from Environment plus the d_4 dimension; every keyboard size option is a
     * multiple of it.
     */
    private int baseKeyboardHeight;

    public TextSettingView(Context context) {
        super(context);
    }

    public TextSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setUpDefaults() {

    }

    /**
     * Maps the five candidate sizes 18, 20, 22, 24 and 26 to positions 0 to 100 in steps of 25;
     * any other size falls back to 50.
     */
    private int candidateSizeToProgress(long size) {
        if (size == 18) {
            return 0;
        } else if (size == 20) {
            return 25;
        } else if (size == 22) {
            return 50;
        } else if (size == 24) {
            return 75;
        } else if (size == 26) {
            return 100;
        } else {
            return 50;
        }
    }

    /**
     * Matches exact truncated products, so only values produced by applyKeyboardProgress are
     * recognised; e.g. base 500 makes 600 give 100, 550 give 75, 450 give 25, 400 give 0, and
     * anything else, including 500, give 50.
     */
    private int keyboardSizeToProgress(int keyboardSize) {
        int size = (int) (baseKeyboardHeight * 1.2);
        if (size == keyboardSize) {
            return 100;
        } else {
            size = (int) (baseKeyboardHeight * 1.1);
            if (size == keyboardSize) {
                return 75;
            } else {
                size = (int) (baseKeyboardHeight * 0.9);
                if (size == keyboardSize) {
                    return 25;
                } else {
                    size = (int) (baseKeyboardHeight * 0.8);
                    if (size == keyboardSize) {
                        return 0;
                    } else {
                        return 50;
                    }
                }
            }
        }
    }

    /**
     * Snaps raw progress to a position and sets candidateSize; cut points sit at 25, 50, 75 and
     * 95, so 60 becomes 50 with size 22 while 90 becomes 75 with size 24. Setting the snapped
     * value fires another callback that lands in the same bucket, so it settles.
     */
    private void applyCandidateProgress(int progress) {
        if (progress < 25) {
            candidateSeekBar.setProgress(0);
            candidateSize = 18;
        } else if (progress < 50) {
            candidateSeekBar.setProgress(25);
            candidateSize = 20;
        } else if (progress < 75) {
            candidateSeekBar.setProgress(50);
            candidateSize = 22;
        } else if (progress < 95) {
            candidateSeekBar.setProgress(75);
            candidateSize = 24;
        } else {
            candidateSeekBar.setProgress(100);
            candidateSize = 26;
        }
    }

    private void applyCandidateSize(long textSize) {
        if (keyboard.getCandidateView() != null) {
            keyboard.getCandidateView().setCandidateTextSize(textSize);
        }
    }

    /**
     * Red marks unsaved changes: it shows once either pending value differs from its original, and
     * the normal colour returns when both are moved back.
     */
    private void updateConfirmColor() {
        if (originalCandidateSize == candidateSize && originalKeyboardSize == pendingKeyboardSize) {
            confirmButton.setTextColor(getResources().getColor(R.color.text_size_color));
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Cut points halfway between positions (13, 38, 63, 87) pick 0.8, 0.9, 1.0, 1.1 or 1.2 times
     * the base height; e.g. base 500 and progress 70 snap to 75 and 550.
     */
    private void applyKeyboardProgress(int progress) {
        if (progress < 13) {
            keyboardSeekBar.setProgress(0);
            pendingKeyboardSize = (int) (baseKeyboardHeight * 0.8);
        } else if (progress < 38) {
            keyboardSeekBar.setProgress(25);
            pendingKeyboardSize = (int) (baseKeyboardHeight * 0.9);
        } else if (progress < 63) {
            keyboardSeekBar.setProgress(50);
            pendingKeyboardSize = baseKeyboardHeight;
        } else if (progress < 87) {
            keyboardSeekBar.setProgress(75);
            pendingKeyboardSize = (int) (baseKeyboardHeight * 1.1);
        } else {
            keyboardSeekBar.setProgress(100);
            pendingKeyboardSize = (int) (baseKeyboardHeight * 1.2);
        }
    }

    public void bind(LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        candidateSeekBar = findViewById(R.id.candidate_seekbar);
        keyboardSeekBar = findViewById(R.id.keyboard_seekbar);
        // Must be set before the bars are loaded, since both keyboard progress mappings scale from
        // it.
        baseKeyboardHeight = Environment.getInstance().getKeyboardHeight(false)  + (int) DimenUtils.getDimen(com.lorrelix.sound.R.dimen.d_4);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The listener is attached before the saved size is loaded below, so that load can also
        // push the size to the candidate view.
        candidateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.log(TAG, "Candidate onProgressChanged" + progress);
                applyCandidateProgress(progress);
                applyCandidateSize(candidateSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.log(TAG, "Candidate onStartTrackingTouch" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.log(TAG, "Candidate onStopTrackingTouch" + seekBar.getProgress());
                updateConfirmColor();
            }
        });
        keyboardSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtil.log(TAG, "Keyboard onProgressChanged" + progress);
                applyKeyboardProgress(progress);
                // Each step of the bar resizes the keyboard at once; the change is only stored on
                // confirm.
                TextSettingView.this.keyboard.applyKeyboardSize(pendingKeyboardSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.log(TAG, "Keyboard onStartTrackingTouch" + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.log(TAG, "Keyboard onStopTrackingTouch" + seekBar.getProgress());
                updateConfirmColor();
            }
        });
        setUpDefaults();
        long savedCandidateSize = PreferenceUtils.getLong(BaseApp.instance, "DEFAULT_CANDIDATE_SIZE", defaultCandidateSize);
        originalCandidateSize = savedCandidateSize;
        candidateSize = originalCandidateSize;
        candidateSeekBar.setProgress(candidateSizeToProgress(savedCandidateSize));
        // Without a saved height the base height is used, which maps to the middle position, 50.
        int savedKeyboardSize = PreferenceUtils.getInt(BaseApp.instance, "DEFAULT_KEYBOARD_SIZE", baseKeyboardHeight);
        originalKeyboardSize = savedKeyboardSize;
        pendingKeyboardSize = originalKeyboardSize;
        keyboardSeekBar.setProgress(keyboardSizeToProgress(savedKeyboardSize));
    }

    /**
     * Rounds to the nearest dp, e.g. 45 px at density 2.0 gives 22.5 + 0.5, cast to 23.
     */
    public int pxToDp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Each size is saved and reported only when it differs from the value loaded in
                // bind, so confirming without changes writes nothing.
                if (originalCandidateSize != candidateSize) {
                    PreferenceUtils.putLong(BaseApp.instance, "DEFAULT_CANDIDATE_SIZE", candidateSize);
                    new EventReporter(BaseApp.instance).category("TextSizeSetting").put("candidate", String.valueOf(candidateSize)).report();
                }
                if (originalKeyboardSize != pendingKeyboardSize) {
                    PreferenceUtils.putInt(BaseApp.instance, "DEFAULT_KEYBOARD_SIZE", pendingKeyboardSize);
                    new EventReporter(BaseApp.instance).category("TextSizeSetting").put("keyboard", String.valueOf(pendingKeyboardSize)).report();
                }
                if (keyboard != null) {
                    keyboard.closeTextSettingView();

                }
                break;
            case R.id.cancel:
                // Restores the sizes loaded in bind to the candidate view and keyboard, undoing
                // the live preview before closing.
                applyCandidateSize(originalCandidateSize);
                keyboard.applyKeyboardSize(originalKeyboardSize);
                if (keyboard != null) {
                    keyboard.closeTextSettingView();
                }
                break;
            default:
                break;
        }

    }
}
