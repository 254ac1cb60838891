package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that grows as it is scrolled: when the last rows come into view, the listener is asked
 * for more. Adapters show a loading row while more is coming and filler rows after the end.
 */
public class GrowableRecyclerView extends RecyclerView {

    /** Asked for more rows when the end of the list comes into view. */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /** The row shown at the end while more rows load. */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** An empty row that fills the space after the last row. */
    public static class FillerViewHolder extends RecyclerView.ViewHolder {
        public FillerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /** How many rows before the end more are asked for. */
    private static final int THRESHOLD = 3;

    @Nullable
    private LoadMoreListener loadMoreListener;

    public GrowableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GrowableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(@Nullable LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadMoreListener == null || dy <= 0 || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible >= getAdapter().getItemCount() - THRESHOLD) {
            loadMoreListener.onLoadMore();
        }
    }
}
