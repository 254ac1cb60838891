/*
 * Shows the details of one coverage in a single-page ViewPager, taking the coverage ID and,
 * optionally, the card's HTML from the launching intent. The ID survives recreation through the
 * saved bundle, and the HTML survives through the retained state. The data counts as available
 * once coverageId is set. onDataReady builds the pager, and pagerLoaded then marks the content as
 * loaded.
 */
package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

public class CoverageDetailsActivity extends TitledMyChartActivity
{
    public boolean pagerLoaded;
    public String coverageId;
    /**
     * Holds the card HTML passed by InsuranceActivity; null means the fragment has to fetch the
     * card itself.
     */
    public String coverageIdCard;

    @Override
    public Object getRetainedState()
    {
        return coverageIdCard;
    }

    @Override
    public void saveState(Bundle bundle)
    {
        bundle.putString("coverageId", coverageId);
    }

    /**
     * Returns true only when non-null card HTML comes back, so a screen opened without HTML
     * reports that nothing was restored.
     */
    @Override
    public boolean restoreRetainedState(Object object)
    {
        boolean restored = false;
        if (object != null)
        {
            coverageIdCard = (String) object;
            restored = true;
        }

        return restored;
    }

    @Override
    public void restoreState(Bundle bundle)
    {
        coverageId = bundle.getString("coverageId");
    }

    @Override
    public void prepareContent()
    {
        setTitle(BaseFeatureType.INSURANCE_LEGACY.getName(this));
    }

    /**
     * The screen's own prepareContent leaves loading to this call, made while the data is not there yet.
     */
    @Override
    public void onDataUnavailable()
    {
        loadData();
    }

    /**
     * Both extras are read from the intent, and coverageIdCard is null when the launcher passed no
     * card. onDataReady runs straight away because no request is made.
     */
    @Override
    public void loadData()
    {
        Intent intent = getIntent();
        coverageId = intent.getStringExtra(InsuranceActivity.EXTRA_COVERAGE_ID);
        coverageIdCard = intent.getStringExtra(InsuranceActivity.EXTRA_COVERAGE_ID_CARD);
        onDataReady();
    }

    @Override
    public boolean isDataLoaded()
    {
        return pagerLoaded;
    }

    @Override
    public boolean isDataAvailable()
    {
        return coverageId != null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.wp_ins_coverage_details;
    }

    @Override
    public void onDataReady()
    {
        // The adapter hands coverageId and coverageIdCard to the card fragment it creates.
        CoveragePagerAdapter adapter = new CoveragePagerAdapter(getSupportFragmentManager(), coverageId, coverageIdCard);

        ViewPager pager = (ViewPager) findViewById(R.id.wp_coverageDetailsPager);
        pager.setAdapter(adapter);

        pagerLoaded = true;
    }
}
