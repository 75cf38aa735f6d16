/*
 * A ViewPager that takes over horizontal drags only when its content has reported reaching an
 * edge. onInterceptTouchEvent derives the drag direction from the change in X between touch
 * events. A leftward drag reaches ViewPager only when atEnd is set, and a rightward one only when
 * atStart is set. Both flags come from outside through setAtEnd and setAtStart.
 */
package com.lorrelix.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.util.LogUtils;

public class OnOffViewPager extends ViewPager {
    private boolean atEnd;
    private boolean atStart;

    public OnOffViewPager(@NonNull Context context) {
        super(context);
    }

    private float lastTouchX;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With nothing to page through, no event is intercepted.
        if( getCurrentItem() ==0&&getChildCount()==0)
            return false;
        int direction = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float nowX = event.getX();
                // A move with no change in X still counts as leftward (-1), so it is gated by
                // atEnd.
                direction = nowX - lastTouchX > 0 ? 1 : -1;
                lastTouchX = nowX;
                break;

            case MotionEvent.ACTION_UP:
                lastTouchX = 0;

                break;
        }

        // Down and up events leave direction at 0, so they always reach ViewPager's own handling.
        if (direction < 0) {// left
            if (!atEnd) {
                return false;
            }
        } else if (direction > 0) {//right
            if (!atStart) {
                return false;
            }
        }
        LogUtils.log("swipeTest", "onintercept");
        return super.onInterceptTouchEvent(event);
    }

    public OnOffViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAtEnd(boolean atEnd) {
        this.atEnd = atEnd;
    }

    public void setAtStart(boolean atStart) {
        this.atStart = atStart;
    }
}
