/*
 * Adds one flag to the support ViewPager that both touch hooks read: while disableScroll(true) is
 * in effect, the pager neither steals touches from its children nor handles them itself, so only
 * code such as setCurrentItem moves its pages.
 */
package peltarix.securegion.com.Commons.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so its pages move only by code.
 */
public class JSViewPager extends ViewPager {

    private boolean scrollDisabled = false;

    public JSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        scrollDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is never called, so no drag ever starts and children keep their
        // touches.
        return !scrollDisabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onTouchEvent(event);
    }
}
