package com.ralvitra.util.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipes can be turned off; pages can still be changed from code.
 */
public class SwipeablePager extends ViewPager {
    private boolean mIsSwipeable = true;

    public SwipeablePager(Context context) {
        super(context);
    }

    public SwipeablePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean isSwipeable) {
        mIsSwipeable = isSwipeable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsSwipeable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mIsSwipeable && super.onTouchEvent(ev);
    }
}
