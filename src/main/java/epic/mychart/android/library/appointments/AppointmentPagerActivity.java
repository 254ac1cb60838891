package epic.mychart.android.library.appointments;

import android.os.Bundle;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.BaseFeatureType;

/**
 * Base activity that shows appointments in a view pager.
 */
public abstract class AppointmentPagerActivity extends AppointmentBaseActivity {

    /**
     * Assigned in setupViews.
     */
    public ViewPager pager;

    /**
     * Get the appropriate pager adapter for this activity
     * @return The PagerAdapter to use in the ViewPager
     */
    public abstract FragmentPagerAdapter createAdapter();

    /**
     * Get the initial page that this pager activity should be on when it's launched from the main activity
     * @return The index of the initial page
     */
    public abstract int getInitialPage();

    /**
     * Setup the pages to be used in the derived activity
     */
    public abstract void setupPages();

    //region BASE ACTIVITY OVERRIDES

    @Override
    public void displayContent() {
        //Do nothing
    }

    /**
     * Pager screens load no single appointment, so these hooks do nothing. isContentShown and
     * isAppointmentLoaded always return false.
     */
    @Override
    public void fetchAppointment() {
        //Do nothing
    }

    @Override
    public boolean isContentShown() {
        return false;
    }

    @Override
    public boolean isAppointmentLoaded() {
        return false;
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public void restoreAppointmentState(Bundle savedInstanceState) {
        // Do nothing
    }

    @Override
    public void saveAppointmentState(Bundle outState) {
        // Do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.wp_apt_pager;
    }

    @Override
    public void setupViews() {
        // The title comes from the appointments list feature.
        setTitle(BaseFeatureType.APPOINTMENTS_LIST.getName(this));

        pager = (ViewPager)findViewById(R.id.wp_appointment_view_pager);
        // The adapter is set before the current item so the initial page refers to its pages.
        // getInitialPage must be within that range.
        pager.setAdapter(createAdapter());
        pager.setCurrentItem(getInitialPage());
    }

    @Override
    public boolean handleEvent(Object event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set up their pages only after the base onCreate has returned.
        setupPages();
    }

    //endregion
}
