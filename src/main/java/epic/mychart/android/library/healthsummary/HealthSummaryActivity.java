/*
 * Shows the summary pages in a ViewPager from HealthSummaryPagerAdapter, with a TabLayout whose
 * tab labels depend on each page's fragment class. The pagerAdapter field links setupViews to
 * onActivityResult. When request 1 comes back with RESULT_OK, each added page that implements
 * HealthSummaryListener gets onRefresh. If that result arrives while pagerAdapter is still null,
 * nothing is refreshed.
 */
package epic.mychart.android.library.healthsummary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * The health summary: one page each for health issues, allergies and immunizations (with
 * screenings), as the person may see them. A finished screening sends the pages a refresh.
 */
public class HealthSummaryActivity extends TitledMyChartActivity {
    private HealthSummaryPagerAdapter pagerAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, HealthSummaryActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_health_summary;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.wp_health_summary_title);
        ViewPager pager = findViewById(R.id.wp_health_summary_pager);
        TabLayout tabs = findViewById(R.id.wp_health_summary_tabs);
        pagerAdapter = new HealthSummaryPagerAdapter(this, getSupportFragmentManager(), false);
        pager.setAdapter(pagerAdapter);
        // This creates one tab per adapter page, so getTabAt(i) in the loop below is the tab for
        // page i.
        tabs.setupWithViewPager(pager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment page = pagerAdapter.getItem(i);
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                // The label comes from the page's class. AllergiesFragment and
                // ImmunizationsFragment get their own labels, and any other page gets the health
                // issues label.
                tab.setText(page instanceof AllergiesFragment ? R.string.wp_health_summary_tab_allergies
                        : page instanceof ImmunizationsFragment ? R.string.wp_health_summary_tab_immunizations
                        : R.string.wp_health_summary_tab_health_issues);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is a web screening; a completed one changes the screenings list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && pagerAdapter != null) {
            for (Fragment page : pagerAdapter.fragments) {
                // Pages in the list that are not attached to the activity are skipped, so
                // onRefresh is only called on pages that are added.
                if (page instanceof HealthSummaryListener && page.isAdded()) {
                    ((HealthSummaryListener) page).onRefresh();
                }
            }
        }
    }
}
