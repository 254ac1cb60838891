/*
 * Feeds the coverage details pager exactly one page, a CoverageIdCardFragment built from the
 * coverage ID and optional card HTML that the adapter holds.
 */
package epic.mychart.android.library.insurance;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class CoveragePagerAdapter extends FragmentStatePagerAdapter
{
    public final String coverageId;
    public final String htmlContent;

    public CoveragePagerAdapter(FragmentManager fm, String coverageId, String htmlContent)
    {
        super(fm);
        this.coverageId = coverageId;
        this.htmlContent = htmlContent;
    }

    @Override
    public Fragment getItem(int position)
    {
        // position is ignored because getCount is 1, and each call builds a fresh fragment with
        // the same arguments.
        return CoverageIdCardFragment.newInstance(coverageId, htmlContent);
    }

    @Override
    public int getCount()
    {
        return 1;
    }
}
