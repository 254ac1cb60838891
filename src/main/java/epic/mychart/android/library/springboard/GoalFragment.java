/*
 * Builds a goal page in code. newInstance parcels the Goal into the fragment's arguments, and
 * onCreateView reads it back and stacks a styled header with the name above plain text with the
 * description, in a vertical layout. Because the goal lives in the arguments bundle rather than in
 * a field, a fragment the framework re-creates shows the same goal.
 */
package epic.mychart.android.library.springboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.utilities.ViewUtil;

/**
 * One page of the health goals pager: the goal's name and what it asks of the patient.
 */
public class GoalFragment extends Fragment {

    private static final String ARG_GOAL = ".springboard.GoalFragment#goal";

    public static GoalFragment newInstance(Goal goal) {
        GoalFragment fragment = new GoalFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GOAL, goal);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments, or no goal under the key, goal stays null and both texts are set to
        // null, so the page shows blank text instead of failing.
        Goal goal = getArguments() == null ? null : getArguments().getParcelable(ARG_GOAL);
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 32 px on each side at a density of 2.0.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(inflater.getContext());
        name.setText(goal == null ? null : goal.getName());
        ViewUtil.styleHeader(name);
        page.addView(name);

        TextView description = new TextView(inflater.getContext());
        description.setText(goal == null ? null : goal.getDescription());
        page.addView(description);
        return page;
    }
}
