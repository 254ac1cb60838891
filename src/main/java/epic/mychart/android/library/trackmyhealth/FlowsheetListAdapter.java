/*
 * Shows one list that mixes flowsheets and section headers, both held as Flowsheet items in the
 * caller's list, which the adapter keeps by reference. getItemViewType picks header or flowsheet
 * by each item's class, onCreateViewHolder builds a vertical LinearLayout row in code for that
 * type, and the holder's bind fills it. A header is a bold title with no detail and no tap action.
 * A flowsheet shows its name and instructions, and a tap reaches the host through the view's
 * context.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The list of the patient's flowsheets, with the active and completed section headers; tapping a
 * flowsheet tells the host (a FlowsheetSelectedListener) to open it.
 */
public class FlowsheetListAdapter extends RecyclerView.Adapter<FlowsheetListAdapter.FlowsheetViewHolder> {
    /**
     * Passed on as a boolean to the holder, so each holder is fixed to one kind for its whole
     * life.
     */
    private static final int TYPE_FLOWSHEET = 0;
    private static final int TYPE_HEADER = 1;

    /**
     * Positions index this list directly, so headers count as items.
     */
    private final List<Flowsheet> flowsheets;

    public FlowsheetListAdapter(List<Flowsheet> flowsheets) {
        this.flowsheets = flowsheets;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are told apart only by class, and bind casts on this same test.
        return flowsheets.get(position) instanceof FlowsheetSectionHeader ? TYPE_HEADER : TYPE_FLOWSHEET;
    }

    @NonNull
    @Override
    public FlowsheetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels and truncated; at density 2.0 this is 32 px at the sides and 16
        // px above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView reuses a holder only for items of the same view type, so the header branch
        // in bind always meets a FlowsheetSectionHeader.
        return new FlowsheetViewHolder(row, viewType == TYPE_HEADER);
    }

    @Override
    public void onBindViewHolder(@NonNull FlowsheetViewHolder holder, int position) {
        holder.bind(flowsheets.get(position));
    }

    @Override
    public int getItemCount() {
        return flowsheets.size();
    }

    static class FlowsheetViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView detailView;
        private final boolean header;

        FlowsheetViewHolder(LinearLayout row, boolean header) {
            super(row);
            this.header = header;
            titleView = new TextView(row.getContext());
            detailView = new TextView(row.getContext());
            row.addView(titleView);
            row.addView(detailView);
            // The header look is set once here; bind never undoes it.
            if (header) {
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                detailView.setVisibility(View.GONE);
            }
        }

        void bind(final Flowsheet flowsheet) {
            if (header) {
                titleView.setText(((FlowsheetSectionHeader) flowsheet).getTitle());
                // A header row starts no action when tapped.
                itemView.setOnClickListener(null);
                return;
            }
            titleView.setText(flowsheet.getName());
            String instructions = flowsheet.getInstructions();
            detailView.setText(instructions);
            // Visibility is set on every bind because recycled holders keep the state left by the
            // last item.
            detailView.setVisibility(instructions == null || instructions.isEmpty() ? View.GONE : View.VISIBLE);
            // Nothing happens when the context does not implement FlowsheetSelectedListener; the
            // flowsheet is always passed with reloadData false.
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                if (context instanceof FlowsheetListFragment.FlowsheetSelectedListener) {
                    ((FlowsheetListFragment.FlowsheetSelectedListener) context).onFlowsheetSelected(flowsheet, false);
                }
            });
        }
    }
}
