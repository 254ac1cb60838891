package epic.mychart.android.library.custominterfaces;

/**
 * Told about a drag that reorders the rows of a list.
 */
public interface ReorderListener {

    /**
     * A drag starts on the row at this position.
     *
     * @return whether the row may be moved
     */
    boolean onDragStarted(int position);

    /** The dragged row is now over the row at this position. */
    void onDragMoved(int position);

    /** The row was dropped: it started at draggedFrom and ended at draggedTo. */
    void onDragFinished(int draggedFrom, int draggedTo);
}
