package epic.mychart.android.library.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.DayWeekMonthYear;
import epic.mychart.android.library.utilities.ColorUtil2;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.Date;

/**
 * Fragment containing accessibility information for displaying days, weeks, months and years
 * in tabs along with a description of the date or range of days weeks, months or years being viewed.
 */
public class DayWeekMonthYearFragment extends MyChartFragment {

    public TabLayout tabLayout;

    public TextView rangeText;

    public TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Holds a tab position, not the enum. The position is always for left-to-right direction.
     */
    private static final String ARG_DEFAULT_WHICH = "epic.mychart.android.library.fragments.DayWeekMonthYearFragment#ARG_DEFAULT_WHICH";

    public interface DayWeekMonthYearListener {
        void onDayWeekMonthYearSelected(@NonNull DayWeekMonthYear whichKind);
    }

    public static DayWeekMonthYearFragment newInstance(@NonNull DayWeekMonthYear defaultWhich) {
        DayWeekMonthYearFragment fragment = new DayWeekMonthYearFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_DEFAULT_WHICH, defaultWhich.getPosition(false));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The listener we should notify of the selected kind in the tab layout.
     */
    public DayWeekMonthYearListener listener;

    /**
     * The end date of the displayed ranges, set when this fragment is created.
     */
    public Date anchorDate;

    /**
     * The default Kind to select.
     */
    public DayWeekMonthYear selectedYear;

    /**
     * Whether or not the format is right to left. This affects the order of the tabs in
     * the layout.
     */
    public boolean rightToLeft;

    /**
     * Sets up the tab layout to select the year, month, week, day order based on whether the text
     * direction is left to right or right to left.
     */
    private void setupTabs() {
        // Inactive tabs always use the resource color. Active tabs use black unless the
        // organization theme supplies a color.
        int inactiveColor = ColorUtil2.getColor(getContext(), R.color.wp_TabBarItemColor);
        int activeColor = ColorUtil2.getColor(getContext(), R.color.wp_Black);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            // Use the color from the theme if available.
            activeColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR);
        }

        tabLayout.setBackground(ViewUtil.getTabBackground(getContext()));
        tabLayout.setSelectedTabIndicatorColor(activeColor);
        tabLayout.setTabTextColors(inactiveColor, activeColor);

        int[] tabTitleIds = getTabTitleIds();
        int[] tabDescriptionIds = getTabDescriptionIds();

        // Titles and descriptions are matched by index. Both arrays must have the same length and
        // order, and index i must be the DayWeekMonthYear position for the current direction.
        for (int i = 0; i < tabTitleIds.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitleIds[i]);
            tab.setContentDescription(tabDescriptionIds[i]);
            tabLayout.addTab(tab);
        }

        // Only the second override acts. It maps the selected position back to a kind using
        // rightToLeft, refreshes the range text and notifies the listener.
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DayWeekMonthYear whichYear = DayWeekMonthYear.get(tabLayout.getSelectedTabPosition(), rightToLeft);
                updateRangeText(whichYear);
                notifySelection(whichYear);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The default tab comes from selectedYear, which is decoded from the arguments in
        // onCreate.
        int defaultTabIndex = selectedYear.getPosition(rightToLeft);
        selectTab(defaultTabIndex);
    }

    /**
     * Gets an array of tab titles from left to right, in reverse order for right to left layouts.
     *
     * @return The string resource ids of the tab titles.
     */
    @StringRes
    @NonNull
    private int[] getTabTitleIds() {

        // Right-to-left reverses the order. Index 0 is Year in right-to-left and Day in
        // left-to-right.
        if (rightToLeft) {
            return new int[] {
                    R.string.wp_day_week_month_year_tab_year,
                    R.string.wp_day_week_month_year_tab_month,
                    R.string.wp_day_week_month_year_tab_week,
                    R.string.wp_day_week_month_year_tab_day
            };

        } else {
            return new int[] {
                    R.string.wp_day_week_month_year_tab_day,
                    R.string.wp_day_week_month_year_tab_week,
                    R.string.wp_day_week_month_year_tab_month,
                    R.string.wp_day_week_month_year_tab_year
            };
        }
    }

    /**
     * Gets an array of tab descriptions, from left to right, matching the tabs returned by
     * getTabTitleIds.
     *
     * @return The string resource ids of the tab descriptions.
     */
    @StringRes
    @NonNull
    public final int[] getTabDescriptionIds() {
        // Must mirror getTabTitleIds index for index, or a tab is described as a different range.
        if (rightToLeft) {
            return new int[] {
                    R.string.wp_trackmyhealth_acc_display_year,
                    R.string.wp_trackmyhealth_acc_display_month,
                    R.string.wp_trackmyhealth_acc_display_week,
                    R.string.wp_trackmyhealth_acc_display_today
            };
        } else {
            return new int[] {
                    R.string.wp_trackmyhealth_acc_display_today,
                    R.string.wp_trackmyhealth_acc_display_week,
                    R.string.wp_trackmyhealth_acc_display_month,
                    R.string.wp_trackmyhealth_acc_display_year
            };
        }
    }

    /**
     * Selects the desired tab.
     *
     * @param index The index of the tab to select.
     */
    public void selectTab(int index) {
        // Does nothing before onCreateView has assigned the tab layout.
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            tab.select();
        }
    }

    /**
     * Updates the text to display the selected day, week, month, or year.
     *
     * @param year DayWeekMonthYear enumerated value corresponding to the currently selected tab.
     */
    public final void updateRangeText(@NonNull DayWeekMonthYear year) {
        String rangeDescription;
        // The year is dropped only when the range start lies in the current year. A week viewed
        // early in January starts in the previous year, so both ends are shown with the year.
        switch (year) {
            case WEEK:
                DateUtil.DateFormatType formatType = DateUtil.DateFormatType.LONG_WITHOUT_YEAR;
                Date oneWeekAgo = DateUtil.getOneWeekAgo();
                if (!DateUtil.isInCurrentYear(oneWeekAgo)) {
                    formatType = DateUtil.DateFormatType.LONG;
                }

                String oneWeekAgoString = DateUtil.formatDate(getContext(), oneWeekAgo, formatType);
                String anchorDateString = DateUtil.formatDate(getContext(), anchorDate, formatType);

                // The visible text and the spoken content description use different strings with
                // the same two dates.
                rangeDescription = getString(R.string.wp_day_week_month_year_from_to, oneWeekAgoString, anchorDateString);
                String weekStringToSpeak = getString(R.string.wp_trackmyhealth_acc_display_range, oneWeekAgoString, anchorDateString);
                rangeText.setContentDescription(weekStringToSpeak);
                break;
            case MONTH:
                DateUtil.DateFormatType formatType3 = DateUtil.DateFormatType.LONG_WITHOUT_YEAR;
                Date oneMonthAgo = DateUtil.getOneMonthAgo();
                if (!DateUtil.isInCurrentYear(oneMonthAgo)) {
                    formatType3 = DateUtil.DateFormatType.LONG;
                }

                String oneMonthAgoString = DateUtil.formatDate(getContext(), oneMonthAgo, formatType3);
                String anchorDateString2 = DateUtil.formatDate(getContext(), anchorDate, formatType3);

                rangeDescription = getString(R.string.wp_day_week_month_year_from_to, oneMonthAgoString, anchorDateString2);

                String monthStringToSpeak = getString(R.string.wp_trackmyhealth_acc_display_range, oneMonthAgoString, anchorDateString2);
                rangeText.setContentDescription(monthStringToSpeak);
                break;
            case DAY:
                // A single day is always shown without the year.
                String date = DateUtil.formatDate(getContext(), anchorDate, DateUtil.DateFormatType.LONG_WITHOUT_YEAR);
                rangeDescription = date;

                String dayStringToSpeak = getString(R.string.wp_trackmyhealth_acc_display_range_today, date);
                rangeText.setContentDescription(dayStringToSpeak);
                break;
            case YEAR:
            // One year ago is always in the previous calendar year, so both ends always use the
            // full format. Any other value is handled the same way.
            default:
                Date prevYear = DateUtil.getOneYearAgo();
                String prevYearString = DateUtil.formatDate(getContext(), prevYear, DateUtil.DateFormatType.LONG);
                String anchorYearString = DateUtil.formatDate(getContext(), anchorDate, DateUtil.DateFormatType.LONG);

                rangeDescription = getString(R.string.wp_day_week_month_year_from_to, prevYearString, anchorYearString);
                String yearString = getString(R.string.wp_trackmyhealth_acc_display_range, prevYearString, anchorYearString);
                rangeText.setContentDescription(yearString);
                break;
        }
        // The text view is shown only once the first range has been written.
        rangeText.setText(rangeDescription);
        rangeText.setVisibility(View.VISIBLE);
    }

    /*
     * Notifies the listener that a new selection was made.
     *
     * @param whichYear The selected DayWeekMonthYear.
     */
    private void notifySelection(@NonNull DayWeekMonthYear whichYear) {
        listener.onDayWeekMonthYearSelected(whichYear);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement DayWeekMonthYearListener. Attaching to any other context
        // throws.
        if (context instanceof DayWeekMonthYearListener) {
            listener = (DayWeekMonthYearListener)context;
        } else {
            throw new ClassCastException(context.toString() + " must implement " + DayWeekMonthYearListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onCreate on configuration changes. anchorDate, selectedYear
        // and rightToLeft therefore keep the values from the first creation.
        setRetainInstance(true);
        rightToLeft = LocaleUtil.isRightToLeft(getContext());

        Bundle args = getArguments();
        if (args != null) {
            // The position is decoded as left-to-right, matching how newInstance encodes it.
            selectedYear = DayWeekMonthYear.get(args.getInt(ARG_DEFAULT_WHICH), false);
        }

        anchorDate = new Date();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.wp_day_week_month_year, container, false);

        rangeText = (TextView)v.findViewById(R.id.wp_day_week_month_year_text);

        // Shows the range for the kind at tab index 0 in either direction before the tabs exist.
        // Selecting the default tab later can replace it.
        DayWeekMonthYear defaultMode = DayWeekMonthYear.DAY;
        if (rightToLeft) {
            defaultMode = DayWeekMonthYear.YEAR;
        }
        updateRangeText(defaultMode);

        // Must be assigned before setupTabs, which uses it throughout. rangeText must already be
        // set because the tab callback updates it.
        tabLayout = (TabLayout) v.findViewById(R.id.wp_day_week_month_year_tablayout);
        setupTabs();

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            // Use the color from the theme if available.
            rangeText.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // The retained fragment outlives its view, and onCreateView builds a new listener each
        // time. The old one is removed before the view goes away.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not held by a fragment that can outlive it.
        listener = null;
    }
}
