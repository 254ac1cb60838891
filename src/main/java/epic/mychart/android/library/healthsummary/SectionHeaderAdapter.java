/*
 * Supplies the one header row for a section in a list built from several adapters. A hidden header
 * reports zero items, so its section shows no title while the adapters after it stay in place.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.SectionHeaderViewHolder;

/**
 * The header of one section of a health summary list, for a ConcatAdapter. A hidden header (its
 * section is empty or turned off) has no rows.
 */
public class SectionHeaderAdapter extends RecyclerView.Adapter<SectionHeaderViewHolder> {
    private final Context context;
    private final int titleResId;
    private final boolean hidden;

    public SectionHeaderAdapter(Context context, @StringRes int titleResId, boolean hidden) {
        this.context = context;
        this.titleResId = titleResId;
        this.hidden = hidden;
    }

    @NonNull
    @Override
    public SectionHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wp_section_header_view_holder, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHeaderViewHolder holder, int position) {
        // The title is looked up on every bind, so it follows the context's current language.
        holder.bind(context.getString(titleResId), context);
    }

    @Override
    public int getItemCount() {
        // Either 0 or 1: a visible header is always a single row at position 0.
        return hidden ? 0 : 1;
    }
}
