// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the capturer of on-screen views. While started it lays a see-through layer over the activity in
// front; a tap on it hands the innermost visible view under the finger to the listener.
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewElementCapturer implements ElementCapturer {
    private Listener listener;
    private View overlay;

    public ViewElementCapturer(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        Activity activity = SdkContext.getCurrentActivity();
        if (overlay != null || activity == null) return;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        overlay = new View(activity);
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    View hit = findView(content, (int) event.getRawX(), (int) event.getRawY());
                    if (hit != null && hit != v) {
                        String id = hit.getId() != View.NO_ID ? String.valueOf(hit.getId())
                                : String.valueOf(System.identityHashCode(hit));
                        listener.onElementCaptured(new Feature(id,
                                new ElementInfo(ViewUtils.getLabel(hit), ViewUtils.getBounds(hit)), false), hit);
                    }
                }
                return true;
            }
        });
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void stop() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private View findView(View view, int x, int y) {
        if (view == overlay || view.getVisibility() != View.VISIBLE) return null;
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findView(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        return view;
    }
}
