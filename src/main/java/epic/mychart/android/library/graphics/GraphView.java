package epic.mychart.android.library.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The graph of a flowsheet row's readings.
 */
public class GraphView extends View {

    /**
     * How a row's readings are drawn; the name is the portal's graph type of the row.
     */
    public enum GraphType {
        LINE,
        POINT,
        BAR;

        /**
         * Matching ignores case; a missing or unknown name gives LINE.
         */
        public static GraphType getEnum(String name) {
            if (name != null) {
                for (GraphType type : values()) {
                    if (type.name().equalsIgnoreCase(name.trim())) {
                        return type;
                    }
                }
            }
            return LINE;
        }
    }

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
