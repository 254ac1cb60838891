/*
 * Holds the header row's title view, looked up once when the holder is made, and fills it with a
 * section's title on each bind.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;

/**
 * The row of a list that heads a section: one title line.
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.wp_section_header_title);
    }

    public void bind(String title, Context context) {
        titleView.setText(title);
        // Also set as the content description so screen readers announce the title.
        titleView.setContentDescription(title);
    }
}
