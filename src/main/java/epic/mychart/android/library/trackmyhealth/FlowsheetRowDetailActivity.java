package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.classes.WPAPIUserManager;
import epic.mychart.android.library.api.enums.WPAPIAuthenticationStatus;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.utilities.DeviceUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * An activity to show the charts of the readings associated with a specific flowsheet row.
 */
public class FlowsheetRowDetailActivity extends TitledMyChartActivity implements DayWeekMonthYearFragment.DayWeekMonthYearListener, DatePickerFragment.DateSetListener {

    /**
     * Keys carry the fully qualified class name as a prefix so they do not clash with other extras
     * on the same intent.
     */
    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity#EXTRA_FLOWSHEET";
    private static final String EXTRA_FLOWSHEET_ROW_ID = "epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailActivity#EXTRA_FLOWSHEET_ROW_ID";

    public Flowsheet flowsheet;
    public FlowsheetRowWithReadings row;
    public String rowId;
    public boolean isLandscape;
    public boolean isRightToLeft;

    public FrameLayout fragmentContainer;
    public FlowsheetRowDetailFragment detailFragment;
    public LinearLayout rightActionBarContainer;

    public final Button[] dayWeekMonthYearButtons = new Button[4];

    /**
     * The caller's rowId must already be in the section map that EpisodeReadingCache holds for
     * this flowsheet's ID. onCreate reads the row from there, and initContent dereferences it.
     */
    public static Intent createIntent(Context context, Flowsheet flowsheet, String rowId) {
        Intent intent = new Intent(context, FlowsheetRowDetailActivity.class);
        intent.putExtra(EXTRA_FLOWSHEET, flowsheet);
        intent.putExtra(EXTRA_FLOWSHEET_ROW_ID, rowId);
        return intent;
    }

    @Override
    public boolean restoreRetainedObject(Object item) {
        return false;
    }

    public void refreshDetailFragment() {
        if(detailFragment != null && detailFragment.isAdded()) {
            detailFragment.refresh();
        }
    }

    @Override
    public boolean onDateSet(DatePickerFragment datePickerFragment, int year, int monthOfYear, int dayOfMonth) {
        // Refresh runs whenever the fragment is attached, even when the picked date is not
        // applied. The method returns true either way.
        final boolean isDetailFragmentValid = detailFragment != null && detailFragment.isAdded();
        // Only a positive year and a non-negative month and day are applied. The month is
        // zero-based, as Calendar expects.
        if(year > 0 && monthOfYear >= 0 && dayOfMonth >= 0 && isDetailFragmentValid) {
            // set(year, month, day) leaves the time-of-day fields alone. For example, (y, 0, 15)
            // picked at 10:30 becomes the 15th of January at 10:30.
            final Calendar c = Calendar.getInstance(LocaleUtil.getAndroidFormatterLocale());
            c.set(year, monthOfYear, dayOfMonth);

            detailFragment.setSelectedDate(c.getTime());
        }

        if(isDetailFragmentValid) {
            detailFragment.refresh();
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    public void setupViews() {
        fragmentContainer = findViewById(R.id.wp_general_fragment_container);
        // The app bar height is known only after measuring, so the margin is set on a pre-draw
        // pass.
        fragmentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Until the app bar exists, the listener stays registered and tries again on every
                // pre-draw.
                if(appBarLayout == null) {
                    return true;
                }
                // The listener removes itself here, so the margin is set once; later changes come
                // through onOffsetChanged.
                fragmentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // Offset the container's bottom margin by the app bar height.
                ((ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams()).setMargins(0, 0, 0, appBarLayout.getMeasuredHeight());
                fragmentContainer.requestLayout();
                return true;
            }
        });
        // If there is a unit here, add it to the title.
        String title = row.getTitle();
        final String unit = row.getUnitName();
        // This is an exact class match, so only insulin rows get the fixed units string, and their
        // own unit is ignored.
        if (row.getClass() == FlowsheetInsulinRowWithReadings.class) {
            title = getString(R.string.wp_flowsheet_row_detail_title_with_unit, title, getString(R.string.wp_trackmyhealth_units));
        } else if (!StringUtils.isNullOrWhiteSpace(unit)) {
            title = getString(R.string.wp_flowsheet_row_detail_title_with_unit, title, unit);
        }
        setTitle(title);

        // Set up our fragment for this row.
        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the container may already hold a restored fragment. It is reused so a
        // second one is not built.
        detailFragment = (FlowsheetRowDetailFragment) fm.findFragmentById(R.id.wp_general_fragment_container);
        if (detailFragment == null) {
            detailFragment = FlowsheetRowDetailFragment.newInstance(flowsheet, rowId);
        }

        // The isAdded check keeps the same fragment instance from being attached twice.
        if (!detailFragment.isAdded()) {
            fm.beginTransaction().add(R.id.wp_general_fragment_container, detailFragment).commit();
        }

        // This depends on rightActionBarContainer being set, which only happens in
        // setupActionBarButtons.
        setupActionBarButtons();
        updateBarVisibility();
    }

    public boolean isLoadingComplete() {
        return false;
    }

    public void onLoadingStarted() {
    }

    public void setupActionBarButtons() {
        // Tabs are built only for fully authenticated users. Otherwise rightActionBarContainer is
        // never assigned.
        if (actionBar == null) {
            return;
        } else if (WPAPIUserManager.getAuthenticationStatus() != WPAPIAuthenticationStatus.FULLY_AUTHENTICATED) {
            return;
        }

        //Add tabs to action bar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(ViewUtil.getActionBarView(this));

        rightActionBarContainer = actionBar.getCustomView().findViewById(R.id.wp_actionbar_right_container);

        // Labels come in the order day, week, month, year, and there is one per slot in
        // dayWeekMonthYearButtons.
        final int[] tabLabelResIds = getTabLabelResIds();
        for (int i = 0; i < dayWeekMonthYearButtons.length; i++) {
            final Button b = createTabButton(tabLabelResIds[i]);

            //If the language is RTL then the tabs are reversed
            int position = i;
            // In right-to-left layouts, label i is stored at index length-1-i: day (0) goes to 3
            // and year (3) goes to 0. Views are still added to the container in label order.
            if (isRightToLeft) {
                position = tabLabelResIds.length - i - 1;
            }

            dayWeekMonthYearButtons[position] = b;
            rightActionBarContainer.addView(b);
        }

        // The click index is the array position, not the label index. DayWeekMonthYear.get gets
        // the same RTL flag so it can map the position back.
        for (int i = 0; i < dayWeekMonthYearButtons.length; i++) {
            final int tabPosition = i;
            dayWeekMonthYearButtons[i].setOnClickListener(v -> onTabClicked(tabPosition, v));
        }

        // Only the default tab is styled here. The others keep the inflated layout's look until
        // selectTab runs.
        final int defaultRangePosition = TrackMyHealthUtils.getDefaultRangePosition(isRightToLeft);
        setSelectedTabStyle(defaultRangePosition);
    }

    public boolean shouldShowProgress() {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public void saveState(Bundle outState) {
        // Do nothing
    }
    
    @Override
    public Object getRetainedObject() {
        return null;
    }

    @Override
    public void onDayWeekMonthYearSelected(DayWeekMonthYear weekMonthYear) {
        if(detailFragment != null && detailFragment.isAdded()) {
            detailFragment.setDayWeekMonthYear(weekMonthYear);
        }
        // Tabs are updated even when the fragment is not attached, so the bar and the stored range
        // stay in sync.
        selectTab(weekMonthYear.getPosition(isRightToLeft));
    }

    /**
     * Selects a given tab.
     *
     * @param index The index of the tab to select.
     */
    public final void selectTab(int index) {
        // The chosen index is also stored through TrackMyHealthUtils.setRangePosition. An index
        // outside 0 to 3 leaves every tab unselected and stores nothing.
        for (int i = 0; i < dayWeekMonthYearButtons.length; i++) {
            if (index == i) {
                TrackMyHealthUtils.setRangePosition(i);
                setSelectedTabStyle(i);
            } else {
                setUnselectedTabStyle(i);
            }
        }
    }

    /**
     * Called when a given tab is clicked.
     */
    public final void onTabClicked(int index, View v) {
        onDayWeekMonthYearSelected(DayWeekMonthYear.get(index, isRightToLeft));
    }

    /**
     * Handles the orientation change.
     *
     * @param newConfig Orientation change information.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // updateBarVisibility reads isLandscape, so it has to be updated first.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateBarVisibility();
    }

    /**
     * Returns a button for a day, a week, a month or a year.
     *
     * @param tabLabelResId The resource ID for the text that labels this tab.
     * @return Button The new tab.
     */
    public final Button createTabButton(int tabLabelResId) {
        final Button b = (Button) getLayoutInflater().inflate(R.layout.wp_day_week_month_year_button, rightActionBarContainer, false);
        b.setText(tabLabelResId);
        return b;
    }

    /**
     * Returns a list of the resource IDs for the text labeling the tab buttons.
     *
     * @return The resource IDs for the text labeling the tab buttons.
     */
    public final int[] getTabLabelResIds() {
        return new int[]{
                R.string.wp_day_week_month_year_tab_day_lite,
                R.string.wp_day_week_month_year_tab_week_lite,
                R.string.wp_day_week_month_year_tab_month_lite,
                R.string.wp_day_week_month_year_tab_year_lite
        };
    }

    /**
     * Sets the tab at index to selected view.
     *
     * @param index Index of the selected tab.
     */
    private void setSelectedTabStyle(int index) {
        // Selected style is branded text on white, the inverse of the unselected style.
        dayWeekMonthYearButtons[index].setTextColor(ContextProvider.getThemeForCurrentOrganization().getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR));
        dayWeekMonthYearButtons[index].setBackgroundResource(R.color.wp_White);
    }

    /**
     * Sets the tab at index to unselected view.
     *
     * @param index Index of the unselected tab.
     */
    private void setUnselectedTabStyle(int index) {
        dayWeekMonthYearButtons[index].setTextColor(getResources().getColor(R.color.wp_White, null));
        dayWeekMonthYearButtons[index].setBackgroundResource(R.drawable.wp_day_week_month_year_background);
    }

    /**
     * Shows the tab container only in landscape on supported devices for chartable rows.
     */
    private void updateBarVisibility() {
        // The tab container lives in the action bar (see setupActionBarButtons); callers of
        // MyChartActivity guard on actionBar, which a theme without an action bar leaves null.
        if (actionBar == null || rightActionBarContainer == null) {
            return;
        }
        // All three conditions must hold. The tabs stay hidden in portrait, on phones, and for
        // rows that are not chartable.
        if (isLandscape && DeviceUtil.isTablet(this) && row.isChartable()) {
            rightActionBarContainer.setVisibility(View.VISIBLE);
        } else {
            rightActionBarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the starting orientation; later changes arrive through onConfigurationChanged.
        isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        flowsheet = getIntent().getParcelableExtra(EXTRA_FLOWSHEET);
        rowId = getIntent().getStringExtra(EXTRA_FLOWSHEET_ROW_ID);

        // The row comes from the shared reading cache by flowsheet ID, not from the intent: the
        // section of all rows, by row ID.
        Map<String, EpisodeReadingRowSection> rowHashMap = EpisodeReadingCache.getOrCreateSections(flowsheet.getFlowsheetId()).get(FlowsheetRowFilterCategory.ALL);
        row = rowHashMap.get(rowId).getRow();

        isRightToLeft = com.brivitra.patientengagement.core.utilities.LocaleUtil.isRightToLeft(getBaseContext());
    }

    public void onSelectionCleared() {
    }

    /**
     * Overrides the super's offset change method. Adjusts the fragment container's bottom margin when the app bar offset changes.
     *
     * @param appBarLayout The app bar layout.
     * @param offset       The amount of pixels to shift the layout.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        super.onOffsetChanged(appBarLayout, offset);
        // The offset is 0 when the app bar is fully expanded and negative while it collapses. For
        // example, a height of 168 with an offset of -56 gives a bottom margin of 112.
        if (fragmentContainer != null && appBarLayout != null) {
            ((ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams()).setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + offset);
            fragmentContainer.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Explicitly remove the detail fragment when finishing.
        if (isFinishing() && detailFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(detailFragment)
                    .commit();
        }
    }
}
