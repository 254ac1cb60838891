package epic.mychart.android.library.springboard;

import epic.mychart.android.library.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.authentication.login.models.MyChartPatient;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.AlertItem;
import epic.mychart.android.library.customactivities.PostLoginMyChartActivity;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.utilities.DeviceUtils;
import epic.mychart.android.library.utilities.TextUtil;
import epic.mychart.android.library.utilities.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 	A fragment for displaying the current patient's activities alongside their information.
 */
public class PatientActivitiesFragment extends MyChartFragment implements AlertManager.AlertListener {

  public static PatientActivitiesFragment newInstance(WPPatient patient, List filteredActivityDescriptors) {
    PatientActivitiesFragment fragment = new PatientActivitiesFragment();

    // Convert the string list to an array so it can be included as an argument.
    String[] arr = null;
    Bundle args = new Bundle();
    // For a null list the argument is left out, so filteredDescriptors stays null in onCreate.
    if (filteredActivityDescriptors != null) {
      // The array is sized to the list, and every element must be a String.
      arr = (String[]) filteredActivityDescriptors.toArray(new String[filteredActivityDescriptors.size()]);
      args.putStringArray(".springboard.WPPatientActivityFragment#ARG_FILTERED_ACTIVITY_DESCRIPTORS", arr);
    }

    fragment.setArguments(args);
    return fragment;
  }

  public WPPatient patient;
  public DescriptorsProvider listener;
  public List filteredDescriptors;
  public ActivityItemAdapter adapter;
  public Map countsByType = new HashMap<>();

  // The grid that holds the items.
  public SmartGridLayout grid = null;

  @Override
  public void onAttach(Context ctx) {
    super.onAttach(ctx);

		// If this fragment is attaching to the activity, then the activity
		// must implement the custom fragment events required and impose them
		// as a valid context.
    if (!(ctx instanceof DescriptorsProvider)) {
      throw new ClassCastException(ctx.toString()
        + " must implement " + DescriptorsProvider.class.getName());
    }

    listener = (DescriptorsProvider) ctx;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The Descriptors are passed in as arguments, so the grid can be built after the created action.
		Bundle args = getArguments();

		MyChartPatient current = SessionContext.getCurrentPatient();
		WPPatient pat = current instanceof WPPatient ? (WPPatient) current : null;

    if (pat == null) {
      // We have no patient, nothing to show.
      finishFragment();
    }

    patient = pat;

    if (args != null) {
      String[] filteredDescriptorsArray = args.getStringArray(".springboard.WPPatientActivityFragment#ARG_FILTERED_ACTIVITY_DESCRIPTORS");
      if (filteredDescriptorsArray != null) {
        // Arrays.asList gives a fixed-size view, so descriptors cannot be added to or removed from
        // this list.
        filteredDescriptors = Arrays.asList(filteredDescriptorsArray);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no view there is no grid; it stays null and updateCounts then skips refreshing the item
    // views.
    if (!DeviceUtils.isSessionValid()) {
      return null;
    }

    // Create the fragment view and inflate it.
    View retval = inflater.inflate(R.layout.wp_spr_patient_activities_item_fragment, container, false);
    // Bind the grid layout.
    grid = (SmartGridLayout) retval.findViewById(R.id.wp_fragment_pt_activities_item_grid);

    //Get the label that will eventually show the title to personalize the org list label.
    TextView title = (TextView) retval.findViewById(R.id.wp_fragment_pt_activities_item_title);
    ViewUtil.styleHeader(title);

    //If the patient has a NowContextId, provide the value to the Now component to get any personalized title.
    MyChartPatient currentPatient = SessionContext.getCurrentPatient();
    String nowContextId = currentPatient != null ? currentPatient.getNowContextId() : null;

    CharSequence cardTitle = null;
    if (!TextUtil.isNullOrEmpty(nowContextId)) {
      IMyChartNowComponentAPI component = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
      if (component != null) {
        cardTitle = component.getMyChartNowOtherActivityListTitle(getContext(), nowContextId);
      }
    }
    // If the title exists AND the MyChartNow component has supplied a string, apply the string here.
    if (!TextUtils.isEmpty(cardTitle)) {
      title.setText(cardTitle);
    }

    // The width needs to be calculated and set before adding any items.
    grid.setItemWidth(Math.round(getContext().getResources().getDimension(R.dimen.wp_main_pt_activity_item_width)));

    List activities = new ArrayList<>();

    ActivityItemBuilder builder = new ActivityItemBuilder();
    builder.setPatient(patient);
    // Each builder call appends to activities in turn: the provider's descriptors first, then the
    // filtered descriptors, then the remaining items.
    builder.addDescriptorItems(getContext(), activities, countsByType, listener.getDescriptors(), filteredDescriptors);
    builder.addFilteredItems(getContext(), activities, countsByType, filteredDescriptors);
    builder.addOtherItems(getContext(), activities, countsByType);

    // Add the items to the grid.
    if (activities.size() > 0) {
      adapter = new ActivityItemAdapter(getActivity(), activities);
      for (int i = 0; i < activities.size(); i++) {
        // Each view is created once with no view to reuse and added straight to the grid; nothing
        // is recycled.
        View v = adapter.createView(i, null, grid);
        grid.addView(v);
      }
    }
    else {
      // There are no visible items.
      grid.setVisibility(View.GONE);
      // The empty label replaces the grid when no item is visible.
      retval.findViewById(R.id.wp_fragment_pt_activities_item_empty).setVisibility(View.VISIBLE);
    }

    // Initialize the counts now that the views are inflated
    AlertManager manager = AlertManager.getInstance();
    List alerts = manager.getAlerts(patient);
    // Counts start from the alerts the manager already holds. Live updates only arrive after
    // onResume registers this fragment.
    updateCounts(alerts);

    return retval;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // If the activity this is attached to is detaching, we must also
    // erase our own reference in order to allow for the activity to be
    // collected by the GC.
    listener = null;
  }
  
  @Override
  public void onPause(){
	  super.onPause();
		
	  // Unregistering here and registering in onResume means alert updates arrive only while the
	  // fragment is resumed.
	  AlertManager.getInstance().unregisterListener(this);
  }

	@Override
	public void onResume() {
		super.onResume();
		
		AlertManager.getInstance().registerListener(this, this.patient);

		// Delivery happens after registering, so alerts that arrived while paused reach this
		// fragment.
		AlertManager.getInstance().deliverAlerts(getContext(), this);

		if(getActivity() instanceof PostLoginMyChartActivity) {
      ((PostLoginMyChartActivity) getActivity()).onChildFragmentResumed();
		}
	}

  @Override
  public void onAlertsFailed(WPPatient pat) {
    // A failure leaves the current counts unchanged.
  }

  @Override
  public void onAlertsUpdated(WPPatient pat, List alerts) {
    updateCounts(alerts);
  }

  /**
   * Recounts the visible alerts by type and refreshes the activity item views.
   */
  public void updateCounts(List alerts) {
    // Counts are rebuilt from scratch and summed per type string, and hidden alerts are skipped.
    // For example, visible alerts of one type with counts 2 and 3 give 5.
    countsByType.clear();
    for (AlertItem item : (List<AlertItem>) alerts) {
      if (!item.isHidden()) {
        if (countsByType.containsKey(item.getType().getTypeString())) {
          int updatedCount = (Integer) countsByType.get(item.getType().getTypeString()) + item.getCount();
          countsByType.put(item.getType().getTypeString(), updatedCount);
        }
        else {
          countsByType.put(item.getType().getTypeString(), item.getCount());
        }
      }
    }
    // The grid is null until the view is created, and also when the session was invalid.
    if (grid != null && grid.getChildCount() > 0) {
      for (int i = 0; i < grid.getChildCount(); i++) {
        View child = grid.getChildAt(i);
        // Only children backed by an ActivityItemView show a count. Other items are left
        // unchanged.
        if (ActivityItemAdapter.getItemFromView(child) instanceof ActivityItemView) {
          if (adapter != null) {
            adapter.updateCount(child, countsByType);
          }
        }
      }
    }
  }

	/**
	 * The interface to implement if you opt in for this fragment.
	 */
	public interface DescriptorsProvider{
		/**
		 * Called when the list of Descriptors is needed for making an activity item which has already been selected.
		 * @return
		 * 		List of activity descriptors that have already been selected to turn into an ActivityItem.
		 */
		List getDescriptors();
	}
}
