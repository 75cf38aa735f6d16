/*
 * An image view that pulses its image on click or touch. Both listener setters wrap the caller's
 * listener so that each event first starts a shared animator from KeyAnimator. The animator's
 * updates invalidate the view, and onDraw reads its current value as a size factor for the centred
 * image. Whichever wrapped listener fires first creates the animator lazily, and it is reused
 * afterwards.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class AnimatorImageView extends ImageView {

    /**
     * Stays null until the first animated click or touch, and while it is null the image is drawn
     * at scale 1.
     */
    private ValueAnimator animator;

    public AnimatorImageView(Context context) {
        super(context);
    }

    public AnimatorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn here with whatever bounds it already has. super.onDraw is never
        // called, so the image view's own scale type and matrix do not affect the image.
        Drawable background = getBackground();
        if (background != null){
            background.draw(canvas);
        }

        Drawable drawable = getDrawable();
        // Without an image only the background is drawn.
        if (drawable == null) {
            return;
        }

        float scale = 1f;
        if (animator != null){
            scale = (float) animator.getAnimatedValue();
        }

        Rect rect = new Rect();
        int viewWidth, viewHeight;
        float width, height;

        viewWidth = getWidth();
        viewHeight = getHeight();

        width = drawable.getIntrinsicWidth() * scale;
        height = drawable.getIntrinsicHeight() * scale;

        // Centres the scaled image. For a 100x60 view, a 40x40 drawable and scale 1.2, the box is
        // 48x48, giving left 26, right 74, top 6 and bottom 54.
        rect.left = (int) ((viewWidth - width) / 2f);
        rect.right = (int) ((viewWidth + width) / 2f);
        rect.top = (int) ((viewHeight - height) / 2f);
        rect.bottom = (int) ((viewHeight + height) / 2f);
        drawable.setBounds(rect);
        drawable.draw(canvas);

    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener onClickListener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When animation is off, the caller's listener still runs, just without the pulse.
                if (KeyAnimator.animationEnabled){
                    if (animator == null){
                        animator = KeyAnimator.createAnimator(null);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                AnimatorImageView.this.invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        // A running pulse is ended first so that a quick second tap restarts it
                        // from the beginning.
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

    @Override
    public void setOnTouchListener(final OnTouchListener onTouchListener) {
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No action check is made, so down, move and up events each restart the pulse.
                if (KeyAnimator.animationEnabled){
                    if (animator == null){
                        animator = KeyAnimator.createAnimator(null);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                AnimatorImageView.this.invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }

                if (onTouchListener != null){
                    return onTouchListener.onTouch(v, event);
                }
                // Returning false when there is no listener leaves the event unconsumed, so normal
                // touch and click handling still runs.
                return false;
            }
        });
    }
}
