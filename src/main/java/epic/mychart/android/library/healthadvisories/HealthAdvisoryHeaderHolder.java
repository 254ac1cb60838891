package epic.mychart.android.library.healthadvisories;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;

/**
 * The header row of a status group in the advisories list.
 */
public class HealthAdvisoryHeaderHolder extends RecyclerView.ViewHolder {
    private final TextView headerView;

    public HealthAdvisoryHeaderHolder(@NonNull View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.wp_advisory_header_text);
    }

    public void setHeaderText(@StringRes int textId) {
        setHeaderText(textId, 0);
    }

    /**
     * @param topPadAdjustment extra space above the header, in pixels
     */
    public void setHeaderText(@StringRes int textId, int topPadAdjustment) {
        headerView.setText(textId);
        itemView.setPadding(itemView.getPaddingLeft(), topPadAdjustment, itemView.getPaddingRight(), itemView.getPaddingBottom());
    }
}
