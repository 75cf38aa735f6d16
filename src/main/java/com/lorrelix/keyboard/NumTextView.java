/*
 * A key view that shows either plain text or a skin icon, with a click pulse that scales both.
 * applySkin reads the current skin's entry for the key name and stores text colour, size, a
 * foreground icon, an alternate up icon and a pressed/normal background. onDraw chooses text or
 * icon drawing from the otherNum flag and from which icons loaded. It scales whichever it draws by
 * the animator's current value.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorrelix.softkeyboard.skin.KeyInfo;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.StateIcon;

public class NumTextView extends AppCompatTextView {
    /**
     * Replaces the foreground while otherNum is set, and is only loaded when a foreground icon
     * exists.
     */
    private Drawable upIconDrawable;
    private Drawable keyBackgroundDrawable;
    private String textColor;
    /**
     * The skin text size is stored and exposed through getSkinTextSize, but nothing here applies
     * it to the paint.
     */
    private int textSize;

    //没有前景图片时就是正常的文字组件。
    private Drawable foreground;
    private boolean otherNum;
    private String keyName;
    /**
     * Captured on the first click and zero until then; a zero base leaves the paint's size
     * untouched in onDraw.
     */
    private int baseTextSize;
    private ValueAnimator animator;

    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Clears skin state but keeps the key name, base size and animator. applySkin overwrites only
     * the fields whose skin values are present, so calling this first stops icons from an earlier
     * skin from lingering.
     */
    public void reset() {
        this.foreground = null;
        this.otherNum = false;
        this.upIconDrawable = null;
        this.keyBackgroundDrawable = null;
        this.textColor = null;
        this.textSize = 0;
    }

    public String getKey() {
        return keyName;
    }

    public Drawable getKeyBackgroundDrawable() {
        return keyBackgroundDrawable;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getSkinTextSize() {
        return textSize;
    }

    public Drawable getUpIconDrawable() {
        return upIconDrawable;
    }

    public void setKey(String key) {
        this.keyName = key;
    }

    public void setKeyBackgroundDrawable(Drawable keyBackgroundDrawable) {
        this.keyBackgroundDrawable = keyBackgroundDrawable;
    }

    public void setOtherNum(boolean otherNum) {
        this.otherNum = otherNum;
    }

    /**
     * Does not invalidate, so the switch of icons shows on the next redraw.
     */
    public void toggleOtherNum() {
        this.otherNum = !this.otherNum;
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = 1f;
        if (animator != null){
            scale = (float) animator.getAnimatedValue();
        }

        // This local shadows the field. With a base of 40 px and an animator value of 1.1, the
        // text is drawn at 44 px.
        float textSize = scale * baseTextSize;
        if (textSize != 0) {
            getPaint().setTextSize(textSize);
        }
        // Plain text is drawn when the icon for the current mode is absent: the foreground in
        // normal mode, or the up icon when otherNum is set.
        if (!otherNum && foreground == null) {
            super.onDraw(canvas);
            return;
        }
        if (otherNum && upIconDrawable == null) {
            super.onDraw(canvas);
            return;
        }
        // In icon mode the background is stretched over the whole view, and the text itself is not
        // drawn.
        if (keyBackgroundDrawable != null) {
            keyBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            keyBackgroundDrawable.draw(canvas);
        }

        //otherNum 时绘制上方图标，否则绘制前景图标。
        if (otherNum) {

            int width = (int) (upIconDrawable.getIntrinsicWidth() * scale);
            int height = (int) (upIconDrawable.getIntrinsicHeight() * scale);
            int left, top, right, bottom;
            //居中绘制图标
            left = (getWidth() - width) / 2;
            top = (getHeight() - height) / 2;
            right = left + width;
            bottom = top + height;
            upIconDrawable.setBounds(left, top, right, bottom);
            upIconDrawable.draw(canvas);
        } else {
            int width = (int) (foreground.getIntrinsicWidth() * scale);
            int height = (int) (foreground.getIntrinsicHeight() * scale);
            int left, top, right, bottom;
            //居中绘制图标
            left = (getWidth() - width) / 2;
            top = (getHeight() - height) / 2;
            right = left + width;
            bottom = top + height;
            foreground.setBounds(left, top, right, bottom);
            foreground.draw(canvas);
        }
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener onClickListener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured only once, because getTextSize reads the same paint that onDraw
                // rescales, and re-reading it mid-pulse would compound the scaling.
                if (baseTextSize == 0){
                    baseTextSize = (int) getTextSize();
                }

                if (KeyAnimator.animationEnabled){
                    if (animator == null){
                        animator = KeyAnimator.createAnimator(keyName);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                NumTextView.this.invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        // Ending a running pulse first lets a rapid second tap restart it from the
                        // start.
                        animator.end();
                    }
                    animator.start();
                }

                if (onClickListener != null){
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void applySkin(Context context) {
        if (!SkinManager.skinEnabled) {
            return;
        }
        // Nothing changes when skins are off or the current skin has no entry for this key name.
        KeyInfo keyInfo = SkinManager.getCurrentSkin().getKeyInfoMap().get(keyName);
        if (keyInfo == null) {
            return;
        }
        if (keyInfo.getTextColor() != null) {
            textColor = keyInfo.getTextColor();
            // An unparsable colour clears the stored string and leaves the current text colour as
            // it was.
            try {
                setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                textColor = null;
            }
        }
        if (keyInfo.getTextSize() > 0) {
            textSize = keyInfo.getTextSize();
        }
        // An empty icon name keeps the previous foreground, whereas a failed load clears it.
        if (!TextUtils.isEmpty(keyInfo.getForeIconName())) {
            String name = keyInfo.getForeIconName();
            try {
                foreground = SkinManager.loadDrawable(context, name, 0);
            } catch (Exception e) {
                foreground = null;
            }
        }
        if (foreground != null && !TextUtils.isEmpty(keyInfo.getUpIconName())) {
            String name = keyInfo.getUpIconName();
            try {
                upIconDrawable = SkinManager.loadDrawable(context, name, 0);
            } catch (Exception e) {
                upIconDrawable = null;
            }
        }
        String bgDown = keyInfo.getBkgDownIconName();
        String bgUp = keyInfo.getBkgUpIconName();
        try {
            if (!TextUtils.isEmpty(bgDown) && !TextUtils.isEmpty(bgUp)) {
                // Built only when both names are set, with the pressed state using the down icon
                // and the empty state array the up icon. The same drawable becomes the view
                // background and is also redrawn in icon mode.
                keyBackgroundDrawable = SkinManager.createStateDrawable(context,
                        new StateIcon<>(new int[]{android.R.attr.state_pressed}, bgDown, 0), new StateIcon<>(new int[0], bgUp, 0));
                setBackground(keyBackgroundDrawable);
            }
        } catch (Exception e) {
            // A failed load clears the field, but any background set by an earlier call stays on
            // the view.
            keyBackgroundDrawable = null;
        }
    }
}
