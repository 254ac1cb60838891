package epic.mychart.android.library.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The legend under a flowsheet row's graph.
 */
public class GraphLegend extends LinearLayout {

    /**
     * The kinds of metadata a reading can carry, shown as their own rows: the meal timing of a blood
     * glucose reading and the test type of a VO2 max reading.
     */
    public enum MetadataType {
        BLOOD_GLUCOSE,
        VO2_MAX
    }

    public GraphLegend(Context context) {
        super(context);
    }

    public GraphLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
