/*
 * Abstract host activity for the appointment arrival flows. On create it has the subclass read its
 * intent extras, sets the layout, tints the bars from the user's organization theme and puts the
 * subclass's first fragment in the fragment frame. Components navigate through
 * launchComponentFragment, which maps drill-down, replacement and alert navigation onto
 * showFragment or a dialog and then re-runs the edge-to-edge bar setup. Back on an empty back
 * stack asks the subclass to cancel its workflow before the base back handling runs. Most other
 * host callbacks do nothing or return fixed values.
 */
package epic.mychart.android.library.location.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;

public abstract class AppointmentArrivalActivity extends PostLoginMyChartActivity implements IComponentHost {

    public abstract Fragment createInitialFragment();
    public abstract UserContext getUserContext();
    public abstract void cancelWorkflow();
    public abstract void readIntentExtras(Intent intent);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent, onCreate returns right after the super call, with no layout, theme or
        // fragment, and the subclass onCreate still runs after this returns.
        if (intent == null) { return; }

        // Must come before getUserContext and createInitialFragment below, because subclasses fill
        // the fields those two read here.
        readIntentExtras(intent);

        // Set up our layout and create our main fragment
        setContentView(R.layout.wp_apt_arrival_setup_activity);

        // Each link is checked, so a missing user context, organization or theme keeps the default
        // colors.
        if (getUserContext() != null && getUserContext().getOrganization() != null && getUserContext().getOrganization().getTheme() != null ) {
            applyThemeColors(getUserContext().getOrganization().getTheme());
        }

        // On recreation the fragment manager restores the existing fragments, so no new first
        // fragment is made. The edge-to-edge setup below still runs on this path.
        if (savedInstanceState == null) {
            showFragment(createInitialFragment(), false);
        }
        SystemBarsUtils.configureEdgeToEdge(
                this,
                findViewById(R.id.wp_sudo_status_bar),
                findViewById(R.id.wp_sudo_action_bar),
                findViewById(R.id.wp_root_component_view),
                findViewById(R.id.wp_main_layout_view),
                findViewById(R.id.wp_fragment_frame)
        );
    }

    /**
     * Set a new fragment to be displayed in this activity
     */
    public final void showFragment(Fragment fragment, boolean addToBackStack) {

        // A null fragment is ignored, so a null from createInitialFragment leaves the frame empty.
        if(fragment == null) { return; }

        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();

        // A fragment that is already added is not replaced again; the transaction then stays
        // empty.
        if (!fragment.isAdded()) {
            fragTransaction.replace(R.id.wp_fragment_frame, fragment);
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            // Only drill-down asks for an entry here, so back returns to the fragment that was
            // replaced.
            if (addToBackStack) {
                fragTransaction.addToBackStack(null);
            }
        }

        // Nothing is committed when the fragment was already added and no operation was queued.
        if (!fragTransaction.isEmpty()) {
            fragTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu off every arrival screen.
        return false;
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onComponentShown() {
        // Nothing yet
    }

    public void onComponentHidden(){
        // Nothing yet
    }

    public boolean consumeEvent(Object event) { return false; }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType) {

        // A null navigationType throws NullPointerException here; any other type shows nothing but
        // still re-runs the bar setup below.
        switch(navigationType) {
            case DRILLDOWN:
                showFragment(fragment, true);
                break;
            case REPLACEMENT:
                // reset our backstack (forcefully)
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // With every entry popped and none added, back from this fragment reaches the
                // empty-stack cancel path in handleBackNavigation.
                showFragment(fragment, false);
                break;
            case ALERT:
                // A fragment that is not a DialogFragment is dropped without being shown; a dialog
                // is shown with an empty tag.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getSupportFragmentManager(), "");
                }
                break;
        }

        SystemBarsUtils.configureEdgeToEdge(
                this,
                findViewById(R.id.wp_sudo_status_bar),
                findViewById(R.id.wp_sudo_action_bar),
                findViewById(R.id.wp_root_component_view),
                findViewById(R.id.wp_main_layout_view),
                findViewById(R.id.wp_fragment_frame)
        );
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair[] sharedElements) {
        // Shared elements are ignored, so this behaves exactly like the two-argument form.
        launchComponentFragment(fragment, navigationType);
    }

    @Override
    public void closeComponentFragment(int requestCode) {
        // Nothing yet
    }

    public Object getComponentState() { return null; }

    @Override
    public void setToolBarVisibility(boolean visible) {

        // appBarLayout is inherited and may be null, in which case nothing changes; GONE also
        // frees the space it took.
        if(appBarLayout != null) {

            if(visible) {
                appBarLayout.setVisibility(View.VISIBLE);
            } else {
                appBarLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setComponentTitle(String title) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // Turns off the custom view and home icon so that the plain title set below is what
        // appears.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        setTitle(title);
    }

    public void applyDefaultTitle()  {
    }

    public void applyTheme(IPETheme theme) {
    }

    /**
     * Sets the color of the app bar and system bars from the theme's header color.
     */
    public final void applyThemeColors(IPETheme theme) {
        // Set the color of the system bars
        int statusBarColor = getResources().getColor(R.color.wp_Black);
        int statusModifier;
        int actionBarColor;

        // The header color is blended with black at ratio 0.2, keeping 80 percent of the header
        // color; for example, opaque blue 0xFF0000FF gives 255 × 0.8 = 204 in the blue channel, so
        // 0xFF0000CC.
        actionBarColor = theme.getBrandedColor(this, IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR);
        statusModifier = statusBarColor;
        statusBarColor = ColorUtils.blendARGB(actionBarColor, statusModifier, .2f);

        SystemBarsUtils.applyColorToSystemBars(this, statusBarColor);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar gets the same darkened color as the system bars, not the raw header
            // color.
            actionBar.setBackgroundDrawable(new ColorDrawable(statusBarColor));
        }

    }

    /**
     * The value is dropped, so allowPopUpInterruptions keeps returning false.
     */
    @Override
    public void setAllowPopUpInterruptions(boolean allowPopUp) {
        // Nothing yet
    }

    @Override
    public boolean allowPopUpInterruptions() { return false; }

    public boolean isSplitScreenEnabled() {
        return false;
    }
    public boolean isFullScreenEnabled() {
        return false;
    }

    public boolean isNavigationAllowed() {
        return true;
    }

    @Override
    public boolean handleBackNavigation() {
        FragmentManager fragManager = getSupportFragmentManager();
        // Only when no back-stack entries remain, that is, on the first screen, does back cancel
        // the workflow; the base handling still runs and its result is returned.
        if (fragManager.getBackStackEntryCount() == 0) {
            cancelWorkflow();
        }
        return super.handleBackNavigation();
    }

    @Override
    public boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception) {
        return false;
    }

    @Override
    public boolean handleWebServiceTaskFailed(WebServiceFailedException exception) {
        return false;
    }
}
