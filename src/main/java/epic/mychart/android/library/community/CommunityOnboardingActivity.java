/*
 * Shows an authenticated onboarding screen about linking community accounts: a title, an optional
 * subtitle, a half-size intro picture and a grid of tiles, one per entry in featureTypes. Callers
 * build the launch intent with createIntent, and setupViews reads those extras back, so both must
 * use the same keys. populateFeatureGrid stores the grid in itemGrid before calling
 * createFeatureItemView, which inflates each tile against that grid. On load, the home page is
 * flagged as outdated when the server lacks the manage-external-accounts service. No state is
 * saved or retained; every view is rebuilt from the intent.
 */
package epic.mychart.android.library.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DeviceStorage;

/**
 * Onboarding screen for linking community accounts that lists the features it covers.
 */
public class CommunityOnboardingActivity extends TitledMyChartActivity {
    public SmartGridLayout itemGrid = null;
    /**
     * Tiles appear in this order, six in all; populateFeatureGrid loops over this array, so adding
     * or removing an entry changes the grid with no other edits.
     */
    public final BaseFeatureType[] featureTypes = {
            BaseFeatureType.TEST_RESULTS_LIST,
            BaseFeatureType.MESSAGES_LIST,
            BaseFeatureType.APPOINTMENTS_LIST,
            BaseFeatureType.MEDICATIONS_LIST,
            BaseFeatureType.HEALTH_SUMMARY,
            BaseFeatureType.CARE_TEAM
    };

    /**
     * The button text id is stored under the subtitle key, and setupViews shows it as the
     * subtitle; passing 0 keeps the subtitle hidden.
     */
    public static Intent createIntent(Context context, int titleResId, int buttonTextId) {
        Intent intent = new Intent(context, CommunityOnboardingActivity.class);
        intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_SUBTITLE", buttonTextId);
        intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_TITLE", titleResId);

        return intent;
    }

    public void onActivitiesLoadedFromStartupFlow() {
        // Only when the server lacks this service is the home page marked outdated and the seen
        // community version stored as the text form of the HAPPY_TOGETHER constant; otherwise
        // nothing happens.
        if (!SessionContext.isServiceAvailable(EpicServicesAvailable2018.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS)) {
            CommunityUtil.notifyHomePageOutdated(this);
            DeviceStorage.saveSeenCommunityVersion(String.valueOf(EpicServicesAvailable2017.HAPPY_TOGETHER));
        }
    }

    @Override
    public void loadData() {
        onActivitiesLoadedFromStartupFlow();
    }

    public boolean isTopLevelActivity() {
        return false;
    }

    public boolean isAuthenticatedActivity() {
        return true;
    }

    /**
     * There is no retained object or saved state, because everything on screen is rebuilt from the
     * intent extras in setupViews, so these hooks do nothing.
     */
    @Override
    public Object getRetainedObject() {
        return null;
    }
    
    @Override
    public boolean restoreRetainedObject(Object oldData) {
        return false;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {}

    @Override
    public void saveState(Bundle outState) {}

    @Override
    public int getLayoutId() {
        return R.layout.wp_community_onboarding;
    }

    public boolean allowsPendingTwoFactor() {
        return true;
    }

    @Override
    public void setupViews() {
        // Read the intent extras
        Bundle extras = getIntent().getExtras();
        // A subtitle id of zero means no subtitle; with no title extra the generic onboarding
        // title is used.
        int subtitleResId = extras.getInt("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_SUBTITLE", 0);
        int titleResId = extras.getInt(
                "epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_TITLE",
                R.string.wp_community_onboarding_title_generic);

        // Set the subtitle message
        if (subtitleResId != 0) {
            TextView subtitleContainer = (TextView) findViewById(R.id.wp_community_onboarding_subtitle);
            subtitleContainer.setText(subtitleResId);
            subtitleContainer.setVisibility(View.VISIBLE);
        }

        // Set the title message
        TextView titleContainer = (TextView) findViewById(R.id.wp_community_onboarding_title);
        titleContainer.setText(titleResId);

        // Set the page title
        setTitle(getString(R.string.wp_community_link_my_accounts_title));

        // Apply the organization's branding colors
        IPETheme currentTheme = ContextProvider.getThemeForCurrentOrganization();
        // Without a theme for the current organization, the layout's own background and title
        // colors stay.
        if (currentTheme != null) {
            // Set the background color
            ((ScrollView) findViewById(R.id.wp_community_onboarding_container)).setBackgroundColor(
                    currentTheme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));

            titleContainer.setTextColor(currentTheme.getBrandedColor(this, IPETheme.BrandedColor.TINT_COLOR));
        }

        setTitle("");

        // Show intro image
        showIntroImage();

        // Populate the feature grid
        populateFeatureGrid();
    }

    /*
     * Scales the bitmap to half its width and height
     */
    public final Drawable scaleBitmapHalf(Drawable drawable) {
        // The drawable must be a BitmapDrawable or the cast throws. Sizes truncate: a 401 by 300
        // bitmap becomes 200 by 150, and false turns off filtering while scaling.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * 0.5),
                (int) (bitmap.getHeight() * 0.5), false);

        return new BitmapDrawable(getResources(), bitmapResized);
    }

    private void showIntroImage() {
        Drawable img = scaleBitmapHalf(ContextCompat.getDrawable(this, R.drawable.wp_happy_together_intro));
        ImageView introImage = findViewById(R.id.wp_community_onboarding_introduction_image);
        introImage.setImageDrawable(img);
    }

    /**
     * Adds a tile for each listed feature to the grid and displays it.
     */
    private void populateFeatureGrid() {
        // Local ref to the grid element
        itemGrid = findViewById(R.id.wp_community_onboarding_activities_item_grid);

        // Set item width (in px)
        float desiredItemWidth = getResources().getDimension(R.dimen.wp_community_onboarding_feature_list_item_width);
        // getDimension returns pixels as a float, which is rounded to the nearest whole pixel for
        // the grid.
        itemGrid.setItemWidth(Math.round(desiredItemWidth));

        // Populate the item grid
        for(BaseFeatureType featureType : featureTypes) {
            // Inflate the tile from the relevant xml
            View itemView = createFeatureItemView(
                    R.layout.wp_community_onboarding_feature_list_item,
                    featureType);

            itemGrid.addView(itemView);
        }

        // show item grid
        itemGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a tile view to be added to the item grid
     *
     * @param layoutId layout of the tile
     * @param featureType feature type
     * @return the created view
     */
    public final View createFeatureItemView(int layoutId, BaseFeatureType featureType) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // itemGrid must already be set, which populateFeatureGrid does first; it is passed as
        // parent only so the tile gets the grid's layout parameters, with attachToRoot false
        // because the caller adds the view itself.
        View view = inflater.inflate(layoutId, itemGrid, false);

        // Image
        ImageView image = view.findViewById(R.id.wp_community_onboarding_activities_item_image);
        image.setImageDrawable(featureType.getIcon(this));

        // Label
        TextView label = view.findViewById(R.id.wp_community_onboarding_activities_item_label);
        label.setText(featureType.getName(this));

        return view;
    }
}
