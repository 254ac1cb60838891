package epic.mychart.android.library.healthsummary;

import android.view.View;

/**
 * The row of the no-immunizations notice; its text comes with the layout, so nothing is bound.
 */
public class NoImmunizationsViewHolder extends ItemViewHolder {
    public NoImmunizationsViewHolder(View itemView) {
        super(itemView);
    }
}
