/*
 * Both touch hooks check one flag before handing the event to ViewPager, so turning swiping off
 * only stops touches from moving pages and needs no other state or setup.
 */
package epic.mychart.android.library.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be switched off; pages can still be changed in code.
 */
public class SwipeableToggleViewPager extends ViewPager {

    private boolean swipingEnabled = true;

    public SwipeableToggleViewPager(Context context) {
        super(context);
    }

    public SwipeableToggleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSwipingEnabled() {
        return swipingEnabled;
    }

    public void setSwipingEnabled(boolean swipingEnabled) {
        this.swipingEnabled = swipingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled this returns false without calling super, so the pager never takes a drag
        // away from its child views and never starts a drag of its own.
        return swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled the touch is reported as not handled and ViewPager never sees it, so
        // nothing scrolls.
        return swipingEnabled && super.onTouchEvent(event);
    }
}
