/*
 * Pager adapter whose pages are built once, in the constructor, from the enabled health summary
 * types in the order getOrderedValues gives for the meds-and-allergies switch. Page positions map
 * straight to that list, so the page count equals the number of enabled types.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the ViewPager that holds the enabled health summary fragments.
 */
public class HealthSummaryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

	public final List<Fragment> fragments = new ArrayList<>(3);
	
	public HealthSummaryPagerAdapter(Context context, FragmentManager fm, boolean switchMedsAndAllergies) {
		super(fm);
		
		HealthSummaryType[] hsTypes = HealthSummaryType.getOrderedValues(switchMedsAndAllergies);
		for(HealthSummaryType hsType : hsTypes) {
			if(hsType.isEnabled()) {
				fragments.add(hsType.makeFragment(context));
			}
		}
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
