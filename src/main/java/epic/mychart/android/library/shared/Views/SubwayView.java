package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows a list of stops that are connected like a subway map. The first stop starts the line
 * and the last stop ends the line. Each stop can display any view and the subway line continues behind
 * these views.
 */

public class SubwayView extends LinearLayout {
    public SubwayView(Context context) {
        super(context);

        initOrientation();
    }

    public SubwayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initOrientation();
    }

    public SubwayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initOrientation();
    }

    /**
     * Stops always stack top to bottom.
     */
    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    /**
     * Only a trailing SubwayStopView counts. Returns null when there are no children or the last
     * child is another view type.
     */
    @Nullable
    private SubwayStopView getLastSubwayStopView() {
        int count = getChildCount();
        if (count <= 0) {
            return null;
        }

        View lastView = getChildAt(count - 1);
        if (lastView instanceof SubwayStopView) {
            return (SubwayStopView) lastView;
        }

        return null;
    }

    private List<SubwayStopView> getSubwayViews() {
        List<SubwayStopView> subwayStopViews = new ArrayList<>();

        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);

            if (view instanceof SubwayStopView) {
                subwayStopViews.add((SubwayStopView) view);
            }
        }

        return subwayStopViews;
    }

    /**
     * Creates a subway stop for the given view.
     *
     * @param entry        The view shown in the stop
     * @param isLastEntry  Whether the subway line below the stop is hidden.
     * @return A new subway stop using the entry given.
     */
    public final SubwayStopView createStopView(View entry, boolean isLastEntry) {
       return new SubwayStopView(getContext(), entry, isLastEntry);
    }

    /**
     * Add the list of subway stop entries that will be shown in this view.
     * @param entries The list of entries to show in the subway stops.
     */
    public void setStops(List<View> entries) {
        // Clears all existing children, so each call rebuilds the whole line.
        removeAllViews();

        for (View view : entries) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            // Every stop is created with its line shown, and the last one is fixed after the loop.
            // An empty list adds nothing and hides nothing.
            SubwayStopView subwayStopView = createStopView(view, false);
            addView(subwayStopView, layoutParams);
        }

        // Hiding the line under the final stop ends the line there. For example, three entries
        // show a line under the first two stops only.
        SubwayStopView lastSubwayStopView = getLastSubwayStopView();
        if (lastSubwayStopView != null) {
            lastSubwayStopView.setLineHidden(true);
        }
    }


    /**
     * Inner class, so each stop needs an enclosing SubwayView. createStopView supplies it.
     */
    public class SubwayStopView extends ConstraintLayout {
        public View circleStopView;
        public View lineView;
        public FrameLayout contentContainer;

        public SubwayStopView(Context context, View entry, boolean isLast) {
            super(context);

            initViews();
            setContent(entry, isLast);
        }

        private void initViews() {
            inflate(getContext(), R.layout.wp_shared_subway_stop, this);

            circleStopView = findViewById(R.id.wp_subway_circle_stop_view);
            lineView = findViewById(R.id.wp_subway_line_view);
            contentContainer = findViewById(R.id.wp_content_container);

            applyBranding();
        }

        private void applyBranding() {
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                // Without a theme, the circle and line keep the colors from the layout.
                UiUtil.colorifyDrawable(getContext(), circleStopView.getBackground());

                int color = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
                lineView.setBackgroundColor(color);
            }
        }

        public void setContent(View view, boolean lineHidden) {
            // Removes earlier content, so a stop always holds exactly one entry view.
            contentContainer.removeAllViews();

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The entry must not already have a parent, because Android's addView throws
            // IllegalStateException for a view that does.
            contentContainer.addView(view, layoutParams);
            setLineHidden(lineHidden);
        }

        public void setLineHidden(boolean lineHidden) {
            // GONE rather than INVISIBLE, so a hidden line takes up no space.
            lineView.setVisibility(lineHidden ? View.GONE : View.VISIBLE);
        }
    }
}
