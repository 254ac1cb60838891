package epic.mychart.android.library.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ComposeScrollView extends NestedScrollView {
    public final GestureDetector gestureDetector;


    /**
     * Creates a new instance of the ComposeScrollView class.
     */
    public ComposeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    /**
     * Creates a new instance of the ComposeScrollView class.
     */
    public ComposeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when the scroll view itself would intercept and the gesture is mainly
        // vertical, leaving horizontal drags to child views. Because of short-circuiting, the
        // detector only sees events for which the parent returned true.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    /**
     * A SimpleOnGestureListener class to help disable horizontal scrolling on the ScrollView.  Only
     * distances are considered; when distanceX == distanceY the gesture is not treated as a vertical scroll.
     */
    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            //Only handle the gesture when the vertical distance is strictly larger than the horizontal distance.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

}
