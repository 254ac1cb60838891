package epic.mychart.android.library.springboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.clinical.Goal;

import java.util.List;

/**
 * 	Fragment adapter for health goals.
 *
 */
public class GoalPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
	/** The list of goals. */
	public final List goals;
	
	/**
	 * 	Constructor.
	 * 	@param fm The fragment manager.
	 * 	@param goals 	The list of goals to display.
	 */
	public GoalPagerAdapter(FragmentManager fm, List goals) {
		super(fm);
		// The caller's list is used as is, not copied, so changes to it must be followed by
		// notifyDataSetChanged.
		this.goals = goals;
	}

	@Override
	public int getCount() {
		return goals.size();
	}

	@Override
	public Fragment getItem(int position) {
	  // Every element must be a Goal. Positions run from 0 to getCount() - 1.
	  Goal g = (Goal) goals.get(position);
	  return GoalFragment.newInstance(g);
	}
}
