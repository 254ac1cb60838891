/*
 * Lists the patient's insurance coverages and opens CoverageDetailsActivity for the one tapped.
 * loadData requests the coverages. With exactly one coverage it also fetches that card, starts the
 * details screen with the card's HTML and finishes itself; otherwise onDataReady shows the list or
 * a no-coverages message. The fetched coverages and card survive recreation in a CoverageData
 * object returned as retained state. dataLoaded, restored and contentShown report availability and
 * display to the base activity.
 */
package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.List;

public class InsuranceActivity extends TitledMyChartActivity
{
    /**
     * Intent extra keys shared with CoverageDetailsActivity, which reads both of them in its
     * loadData.
     */
    public static final String EXTRA_COVERAGE_ID = "epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID";
    public static final String EXTRA_COVERAGE_ID_CARD = "epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD";

    public View rootView;
    public View coveragesContainer;
    public TextView noCoveragesView;
    public LinearLayout coveragesList;
    public View loadingView;

    /**
     * Raw list of Coverage objects; populateCoverageRows and the single-coverage path cast its
     * elements.
     */
    public List coverages;
    /**
     * Set only on the single-coverage path, where it is the card handed on to the details screen.
     */
    public IdCard idCard;

    public boolean dataLoaded;
    public boolean contentShown;
    /**
     * True only after a retained state with a non-null coverage list has been restored, and false
     * otherwise.
     */
    public boolean restored;

    @Override
    public Object getRetainedState()
    {
        CoverageData retainedData = new CoverageData();
        retainedData.coverages = coverages;
        retainedData.idCard = idCard;
        return retainedData;
    }

    @Override
    public void saveState(Bundle bundle)
    {
        // Data is restored through the retained state
    }

    @Override
    public boolean restoreRetainedState(Object object)
    {
        if (object != null)
        {
            CoverageData retainedData = (CoverageData) object;
            coverages = retainedData.coverages;
            idCard = retainedData.idCard;
            // A retained object with no coverage list, for example one saved before the request
            // finished, leaves restored false, so the data is requested again.
            restored = coverages != null;
        }

        return restored;
    }

    @Override
    public void restoreState(Bundle bundle)
    {
        // Nothing to restore
    }

    @Override
    public void prepareContent()
    {
        setTitle(BaseFeatureType.INSURANCE_LEGACY.getName(this));
        rootView = findViewById(R.id.wp_insuranceRoot);
        coveragesContainer = findViewById(R.id.wp_insurance_container);
        noCoveragesView = (TextView) findViewById(R.id.wp_noCoveragesView);
        coveragesList = (LinearLayout) findViewById(R.id.wp_coveragesList);
        loadingView = findViewById(R.id.wp_loading_dialog);

        // Without a theme for the current organization, the layout's own backgrounds are kept.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null)
        {
            int backgroundColor = theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR);
            rootView.setBackgroundColor(backgroundColor);
            coveragesContainer.setBackgroundColor(backgroundColor);
            loadingView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * The screen's own prepareContent leaves loading to this call, made while the data is not there yet.
     */
    @Override
    public void onDataUnavailable()
    {
        loadData();
    }

    @Override
    public void loadData()
    {
        loadCoverages();
    }

    private void loadCoverages()
    {
        CoverageService.fetchCoverages(new CoverageService.CoveragesCallback()
                                       {
                                           @Override
                                           public void onError(ServiceError error)
                                           {
                                               handleError(error, true);
                                           }

                                           @Override
                                           public void onCoveragesLoaded(CoveragesResponse response)
                                           {
                                               InsuranceActivity.this.coverages = response.getCoverages();
                                               // Set before branching so that isDataAvailable
                                               // reports true on both paths.
                                               InsuranceActivity.this.dataLoaded = true;

                                               // A single coverage opens its details directly
                                               if (InsuranceActivity.this.coverages.size() == 1)
                                               {
                                                   // This path never calls onDataReady, so the list is
                                                   // not shown and contentShown stays false; the screen
                                                   // finishes once the card arrives.
                                                   loadIdCardAndOpenDetails();
                                               }
                                               else
                                               {
                                                   onDataReady();
                                               }
                                           }
                                       }
        );
    }

    @Override
    public boolean isDataLoaded()
    {
        // Reports whether the list or the empty message has actually been shown, not merely
        // whether data was fetched.
        return contentShown;
    }

    @Override
    public boolean isDataAvailable()
    {
        // Either a fresh response or a restored coverage list counts as available data.
        return dataLoaded || restored;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.wp_ins_insurance;
    }

    @Override
    public void onDataReady()
    {
        loadingView.setVisibility(View.GONE);

        // coverages must be non-null here, coming either from the response or from the restored
        // state.
        if (coverages.isEmpty())
        {
            noCoveragesView.setVisibility(View.VISIBLE);
        }
        else
        {
            coveragesContainer.setVisibility(View.VISIBLE);
            populateCoverageRows();
        }

        contentShown = true;
    }

    private void populateCoverageRows()
    {
        LayoutInflater inflater = getLayoutInflater();
        // The unchecked cast is needed because coverages is a raw List.
        for (final Coverage coverage : (List<Coverage>) coverages)
        {
            CardView row = (CardView) inflater.inflate(R.layout.wp_ins_coverage_row, coveragesList, false);
            ((TextView) row.findViewById(R.id.wp_coverageName)).setText(coverage.getDisplayName());
            ((TextView) row.findViewById(R.id.wp_memberNumber)).setText(String.format(getString(R.string.wp_insurance_memberId), coverage.getMemberId()));
            row.setOnClickListener(new View.OnClickListener()
                                   {
                                       @Override
                                       public void onClick(View v)
                                       {
                                           ViewUtil.onViewClicked(v);
                                           // Rows pass no card, so the details fragment fetches
                                           // the card itself using the coverage ID.
                                           startCoverageDetails(coverage, null);
                                       }
                                   }
            );
            coveragesList.addView(row);
        }
    }

    private void loadIdCardAndOpenDetails()
    {
        // Reached only when coverages.size() is 1, so index 0 is the single coverage.
        CoverageService.fetchIdCard(((Coverage) coverages.get(0)).getCoverageId(),
                                    new CoverageService.IdCardCallback()
                                    {
                                        @Override
                                        public void onError(ServiceError error)
                                        {
                                            handleError(error, true);
                                        }

                                        @Override
                                        public void onIdCardLoaded(IdCard loadedIdCard)
                                        {
                                            idCard = loadedIdCard;
                                            startCoverageDetails((Coverage) coverages.get(0), idCard);
                                            // Finishing after starting the details screen removes
                                            // this list screen, so leaving the details screen does
                                            // not come back to it.
                                            finish();
                                        }
                                    }
        );
    }

    public final void startCoverageDetails(Coverage coverage, IdCard coverageIdCard)
    {
        Intent intent = new Intent(this, CoverageDetailsActivity.class);
        intent.putExtra(EXTRA_COVERAGE_ID, coverage.getCoverageId());
        // Without a card the HTML extra is left out entirely, and the details screen then reads it
        // as null.
        if (coverageIdCard != null)
        {
            intent.putExtra(EXTRA_COVERAGE_ID_CARD, coverageIdCard.getHtmlString());
        }
        startActivity(intent);
    }

    /**
     * Pairs the coverage list and the card so that one object can be retained across recreation.
     */
    public class CoverageData
    {
        public IdCard idCard;
        public List coverages;
    }
}
