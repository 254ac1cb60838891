package epic.mychart.android.library.springboard;

import epic.mychart.android.library.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017;
import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedcontrol.OrganizationDialogs;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An implementation of the Care Team widget on the patient information
 * screen. This simply displays the providers and their associated images
 * with some fancy transitions.
 */
public class PatientCareTeamFragment extends MyChartFragment {
  
  /**
   * The capacity of 4 is only the starting size. The list grows to hold every visible provider.
   */
  public final ArrayList providers = new ArrayList<>(4);
  public final List failedOrgs = new ArrayList<>();

  /**
   * Opens the provider details dialog for the given provider.
   *
   */
  public final void openProviderDetail(Provider provider, View view) {
	  // The host can be null if neither the parent fragment nor the activity is an IComponentHost.
	  // It is passed on as is.
	  ProviderDetailFragment.newInstance(provider, findComponentHost())
		  .show(getFragmentManager(), ".springboard.WPPatientCareTeamFragment#providerDetailFragment");
  }
  
  /**
   * Creates a new instance of the care team fragment for the given
   * list of providers. Note that the list is copied into a new arraylist.
   * @param providers
   *    The list of providers to display.
   */
  public static PatientCareTeamFragment newInstance(Collection providers, List failedOrgs) {
    PatientCareTeamFragment frag = new PatientCareTeamFragment();
 
    // Pack the arguments in, so that our next created event
    // gets the provider list from the argument collection.
    Bundle args = new Bundle();
    // Both collections are copied, so later changes to the caller's lists do not affect the
    // arguments. A null for either argument throws a NullPointerException.
    ArrayList provArgs = new ArrayList<>(providers);
    ArrayList failedOrgsArgs = new ArrayList<>(failedOrgs);
    args.putParcelableArrayList(".springboard.WPPatientCareTeamFragment#_careTeam", provArgs);
    args.putParcelableArrayList(".springboard.WPPatientCareTeamFragment#_failedOrgs", failedOrgsArgs);
    frag.setArguments(args);
    
    return frag;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // If we have items in our list, then we just restored
    // from the state. Skip the processing.
    if (providers.isEmpty()) {
      // The provider list is in the arguments.
      Bundle args = getArguments();
      // Providers are only filled when the list is empty, so items already held are not added a
      // second time.
      if (args != null) {
        List provList = args.getParcelableArrayList(".springboard.WPPatientCareTeamFragment#_careTeam");
        List tempFailedOrgs = args.getParcelableArrayList(".springboard.WPPatientCareTeamFragment#_failedOrgs");
        
        // Set the list of providers that should be displayed.
        for (Provider p : (List<Provider>) provList) {
          // Hidden providers are dropped here, so they are never shown and never counted toward
          // the item width.
          if (!p.isCareTeamHidden()) {
            providers.add(p);
          }
        } 
        
        // Clearing first means the arguments replace any earlier list of failed organizations
        // instead of adding to it.
        this.failedOrgs.clear();
        if(tempFailedOrgs != null && tempFailedOrgs.size() > 0) {
          this.failedOrgs.addAll(tempFailedOrgs);
        }
      }
    }
  }

  /**
   * Retrieve the attached {@link IComponentHost} object.  The reference will be to the fragment that is one level up from this fragment, either
   * the parent fragment or the parent activity.
   * @return if an activity or fragment is retrievable, cast it as an {@link IComponentHost} and return it.  if that object is not retrievable, return
   * null.
   */
  public final IComponentHost findComponentHost() {
    IComponentHost callback = null;
    // The parent fragment takes precedence over the activity. The result is null when neither one
    // implements IComponentHost.
    if (getParentFragment() instanceof IComponentHost) {
      // First try the parent fragment.
      callback = (IComponentHost) getParentFragment();
    }
    else if (getContext() instanceof IComponentHost) {
      // If the parent fragment is not an IComponentHost or does not exist, fall back to using the hosting activity.
      callback = (IComponentHost) getContext();
    }
    return callback;
  }

  /**
   * Return a {@link IComponentHost} reference on the specified {@link PatientCareTeamFragment} reference.
   * @param careTeamFragment a {@link PatientCareTeamFragment} reference on which to retrieve a {@link IComponentHost}.
   * @return {@link IComponentHost} reference if available, otherwise null
   */
  public static IComponentHost getHostFrom(PatientCareTeamFragment careTeamFragment) {
      return careTeamFragment.findComponentHost();
  }

  private void showOrganizationInfo(View v) {
    // Show a dialog to the user that tells them which orgs were not reachable.
    String title  = getString(R.string.wp_community_ct_popup_title);
    OrganizationDialogs dialog = OrganizationDialogs.newInstance(failedOrgs, title);
    // The dialog uses the activity's fragment manager rather than this fragment's own.
    dialog.show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
  }

  private void setupErrorIcon(View v) {
    // Add the error icon to represent orgs which were not reachable.
    ImageView errorIcon = (ImageView)v.findViewById(R.id.wp_pt_providers_h2g_error_icon);
    IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
    // Without a theme the icon keeps its default color.
    if(theme != null) {
      int headerTextColor =  theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR);
      errorIcon.setColorFilter(headerTextColor);
    }
    // The icon is only shown, and only clickable, when at least one organization failed to
    // respond.
    if(failedOrgs.size() > 0){
      errorIcon.setVisibility(View.VISIBLE);
      errorIcon.setOnClickListener((View innerView) -> showOrganizationInfo(innerView));
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
    if (!DeviceUtils.isSessionValid()) {
      return null;
    }

    // Create the holder view.
    View v = inflater.inflate(R.layout.wp_spr_patient_providers_fragment, container, false);
    
    // Pick up the stripe view.
    final ViewGroup stripe = (LinearLayout)v.findViewById(R.id.wp_fragment_pt_providers_root);

    HorizontalScrollView scroll = (HorizontalScrollView)v.findViewById(R.id.wp_fragment_pt_providers_scroll);
    TextView title = (TextView)v.findViewById(R.id.wp_fragment_pt_providers_title);


    //Get the IPETheme object, if available
    IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
    if(theme != null) {
      title.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
      title.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
    }
    
    // Set an error icon if supported and needed.
    if(SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
      // The error icon is only set up when the session offers this service. Otherwise it stays
      // hidden.
      setupErrorIcon(v) ;
    }

    // Set the width of the items.
    int itemWidth = Math.round(ViewUtil.calculateItemWidth(getResources().getDisplayMetrics().widthPixels, getResources().getDimension(R.dimen.wp_fragment_careteam_itemminwidth), providers.size(), false));
    
    // Add the items to the list.
    int i = 0;
    // Every item gets the same width, calculated once from the screen width, a minimum item width
    // and the number of visible providers.
    for (final Provider p : (List<Provider>) providers) {
      // Inflate a new item.
      LinearLayout item = (LinearLayout)inflater.inflate(R.layout.wp_spr_patient_providers_item_fragment, stripe, false);
      // Apply the computed item width.
      item.getLayoutParams().width = itemWidth;
      
      // The provider image.
      ProviderImageView img = (ProviderImageView)item.findViewById(R.id.wp_fragment_pt_providers_photo);
      img.setProvider(p, p.getName());
      
      // The provider name.
      TextView name = (TextView)item.findViewById(R.id.wp_fragment_pt_providers_name);
      name.setText(p.getName());
      ImageView externalDataBadge = (ImageView)item.findViewById(R.id.wp_fragment_provider_external_data_badge);

      // If we have an external data badge display the appropriate one.
      if(p.isExternal2()) {
        List orgs = p.getOrgInfo();
        // With one organization its own icon is loaded. With several, a blank OrganizationInfo is
        // passed instead.
        if(orgs != null && SessionContext.isServiceAvailable(EpicServicesAvailable2017.HAPPY_TOGETHER)) {
          OrganizationInfo org = orgs.size() == 1 ? p.getOrganization() : new OrganizationInfo();
          CommunityUtil.loadOrganizationLogo(getContext(), org, externalDataBadge);
        }
        // The badge is shown for every external provider, even when no organization icon was
        // loaded.
        externalDataBadge.setVisibility(View.VISIBLE);
      }
      
      // The base animation speed.
      long animSpeed = getResources().getInteger(R.integer.wp_main_animationduration);
      
      // The boop animation.
      Animation boop = AnimationUtils.loadAnimation(getContext(), R.anim.wp_boop);
      // Start offsets are in milliseconds, so the items play in sequence. For example, the fourth
      // item (i = 3) starts 150 ms after the first.
      boop.setStartOffset(50*i);
      boop.setInterpolator(new OvershootInterpolator(2));
      
      // The alpha animation.
      Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.wp_fade_in);
      alpha.setStartOffset(50 * i);
      alpha.setDuration(animSpeed);
      
      // The appear animation for the name.
      Animation nameApp = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
      // Only the fade and the name animation get the resource duration. The boop keeps the
      // duration from its own animation resource.
      nameApp.setDuration(animSpeed);
      nameApp.setStartOffset(50 * i);
      
      // Combine the image animations.
      AnimationSet photoSet = new AnimationSet(false);
      photoSet.addAnimation(boop);
      photoSet.addAnimation(alpha);
      
      // Apply the animations to the elements.
      img.setAnimation(photoSet);
      name.setAnimation(nameApp);
      
		  // Open a contact detail fragment if the item is tapped
		  item.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  openProviderDetail(p, v);
			  }
		  });

		  stripe.addView(item);      
      // The index only counts providers actually added, so the stagger has no gaps.
      i++;
    }
    
    // No providers message
    if (providers.size() == 0) {
    	TextView noMember = (TextView)v.findViewById(R.id.wp_careteam_widget_no_member_label);
    	noMember.setVisibility(View.VISIBLE);
    }

    
    // Manage All button
    // The layout may not contain a manage all button.
    View manageAll = v.findViewById(R.id.wp_careteam_widget_manage_all_view);
    // If the layout has no manage-all view, this whole setup is skipped.
    if (manageAll != null) {
      if(theme != null){
        int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
        ((ImageView) v.findViewById(R.id.wp_careteam_widget_manage_all_icon)).setColorFilter(tintColor);
        ((TextView) v.findViewById(R.id.wp_careteam_widget_manage_all_label)).setTextColor(tintColor);
      }
      manageAll.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PatientContext context = SessionContext.getPatientContext();
          // The host is looked up at click time. If there is no patient context or no host, the
          // tap does nothing.
          if (context != null && getHostFrom(PatientCareTeamFragment.this) != null) {
            ProviderListFragment fragment = ProviderListFragment.newInstance(context, false, getString(R.string.wp_care_team_activity_title));
            getHostFrom(PatientCareTeamFragment.this).launchComponentFragment(fragment, NavigationType.NEW_WORKFLOW);
          }
        }
      }
      );
    }

		return v;
	}

}
