/*
 * Turns touches into drag-to-reorder callbacks while edit mode is on. On a finger-down over an
 * organization row, the listener's onDragStarted decides whether a drag begins; if it does, the
 * view claims the gesture, reports each new row passed over with onDragMoved, and on release or
 * cancel reports the start and last rows with onDragFinished. Outside a drag, touches get normal
 * ListView handling.
 */
package epic.mychart.android.library.prelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import epic.mychart.android.library.custominterfaces.ReorderListener;

/**
 * The list of the user's organizations. In edit mode a row is moved by touching it and dragging
 * it up or down; the reorder listener follows the drag and the adapter moves the row.
 */
public class ReorderableOrganizationListView extends ListView {

    private ReorderListener reorderListener;
    private boolean editMode;
    /**
     * Both are INVALID_POSITION except during a drag; a set dragStartPosition is what routes
     * touches to the drag handling.
     */
    private int dragStartPosition = INVALID_POSITION;
    private int dragCurrentPosition = INVALID_POSITION;

    public ReorderableOrganizationListView(Context context) {
        super(context);
    }

    public ReorderableOrganizationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReorderableOrganizationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // Leaving edit mode drops a drag in progress without calling onDragFinished.
            dragStartPosition = INVALID_POSITION;
            dragCurrentPosition = INVALID_POSITION;
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** The listener told about drags (used in edit mode). */
    public void setOnDragListener(ReorderListener reorderListener) {
        this.reorderListener = reorderListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (editMode && reorderListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = rowAt(event);
            if (position != INVALID_POSITION && reorderListener.onDragStarted(position)) {
                dragStartPosition = position;
                dragCurrentPosition = position;
                // Returning true takes the gesture from the child rows, so this down event and the
                // rest of the gesture arrive in onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragStartPosition == INVALID_POSITION || reorderListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = rowAt(event);
                // Reported only when the finger enters a different row, not over a footer or a
                // gap.
                if (position != INVALID_POSITION && position != dragCurrentPosition) {
                    dragCurrentPosition = position;
                    reorderListener.onDragMoved(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reorderListener.onDragFinished(dragStartPosition, dragCurrentPosition);
                dragStartPosition = INVALID_POSITION;
                dragCurrentPosition = INVALID_POSITION;
                return true;
            // The down event that started the drag lands here; consuming it keeps the rest of the
            // gesture coming to this view.
            default:
                return true;
        }
    }

    /** The organization row under the touch, or INVALID_POSITION (footer rows are not rows). */
    private int rowAt(MotionEvent event) {
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        // Footers take the last positions: with 5 organizations and 1 footer, getCount is 6 and
        // position 5 is rejected.
        int rows = getCount() - getFooterViewsCount();
        return position >= 0 && position < rows ? position : INVALID_POSITION;
    }
}
