/*
 * ViewPager whose swiping can be switched off entirely or per direction, and which reports a swipe
 * past the first or last page to a listener. Both touch hooks record downX on ACTION_DOWN and
 * compare later x values with it: a larger x is a rightward drag, checked against
 * rightSwipeEnabled, and a smaller one a leftward drag, checked against leftSwipeEnabled.
 * Returning false before super keeps the pager from intercepting or handling that event.
 */
package com.britetix.sport.core.ui.ext;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtendedViewPager extends ViewPager {

    private boolean swipeEnabled = true;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;

    /**
     * x of the last ACTION_DOWN, shared by both touch hooks.
     */
    private float downX;

    private OnSwipeOutListener swipeOutListener = null;

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public void setLeftSwipeEnabled(boolean leftSwipeEnabled) {
        this.leftSwipeEnabled = leftSwipeEnabled;
    }

    public void setRightSwipeEnabled(boolean rightSwipeEnabled) {
        this.rightSwipeEnabled = rightSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off the pager neither intercepts nor handles touches, so they stay with its
        // children.
        if(!swipeEnabled) return false;

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Equal x passes both tests, so a move with no horizontal change is not blocked.
                if ((downX < x && !rightSwipeEnabled) || (downX > x && !leftSwipeEnabled)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!swipeEnabled) return false;

        final int currentItem = getCurrentItem();
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;

            case MotionEvent.ACTION_UP:
                if ((downX < x && !rightSwipeEnabled) || (downX > x && !leftSwipeEnabled)) {
                    return false;
                }

                // move from 0 or no more pages
                if (currentItem == 0 || currentItem >= getAdapter().getCount() - 1) {
                    if (Math.abs(x - downX) < 150) {    // 150 for avoid wrong detection
                        break;
                    }

                    // Example: on page 0, down at 100 and up at 300 is a 200 px rightward drag, at
                    // least 150, so onSwipeOutPrevious fires; on the last page a drag from 400 to
                    // 200 fires onSwipeOutNext.
                    if (currentItem == 0) {
                        if (downX < x) {
                            if (swipeOutListener != null) swipeOutListener.onSwipeOutPrevious();
                        }
                    } else {
                        if (x < downX) {
                            if (swipeOutListener != null) swipeOutListener.onSwipeOutNext();
                        }
                    }
                }

                // After a swipe-out the event still goes to super, so the pager completes the
                // gesture as usual.
                break;

            case MotionEvent.ACTION_MOVE:
                if ((downX < x && !rightSwipeEnabled) || (downX > x && !leftSwipeEnabled)) {
                    return false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener swipeOutListener) {
        this.swipeOutListener = swipeOutListener;
    }

    /**
     * Two-argument constructor used when the pager is inflated from a layout.
     */
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static interface OnSwipeOutListener {
        void onSwipeOutNext();
        void onSwipeOutPrevious();
    }
}
