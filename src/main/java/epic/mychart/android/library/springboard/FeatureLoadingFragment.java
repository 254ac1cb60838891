package epic.mychart.android.library.springboard;

import epic.mychart.android.library.R;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.CustomFeatureContentLoader;
import epic.mychart.android.library.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A retained, non-UI fragment that loads the custom features for its host activity.
 */
public class FeatureLoadingFragment extends MyChartFragment implements CustomFeatureLoader.CustomFeatureListener,
    CustomFeatureContentLoader.Listener {

  /** The currently loaded custom features. */
  public ArrayList features = new ArrayList<>(0);
  public FeaturesListener listener;
  public boolean didLoadCustomFeatures = false;
  public boolean requestedCustomFeatures = false;

  public CustomFeatureContentLoader featureLoader = new CustomFeatureContentLoader(this);

  /**
   * Creates a new retained instance of the FeatureLoadingFragment.
   */
  public static FeatureLoadingFragment newInstance() {
    FeatureLoadingFragment newFragment = new FeatureLoadingFragment();
    // Keeping the instance across configuration changes preserves the feature list and the load
    // flags, so a recreated activity does not send a second request.
    newFragment.setRetainInstance(true);
    return newFragment;
  }

  /**
   * Sets whether we have loaded custom features.
   */
  public void setDidLoadCustomFeatures(boolean didLoadCustomFeatures) {
    this.didLoadCustomFeatures = didLoadCustomFeatures;
  }

  /**
   * Returns whether or not the features have loaded yet.
   */
  public boolean getDidLoadCustomFeatures() {
    return didLoadCustomFeatures;
  }

  @Override
  public void onAttach(Context context){
    super.onAttach(context);

    // If this fragment is attaching to the activity, then the activity
    // must implement the custom fragment events required and impose them
    // as a valid context.
    if (!(context instanceof FeaturesListener)) {
      // A host that cannot receive feature updates fails here at attach time rather than later,
      // when a callback runs.
      throw new ClassCastException(context.toString()
          + " must implement " + FeaturesListener.class.getName());
    }

    listener = (FeaturesListener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (DeviceUtils.isSessionValid()) {
      restoreState(savedInstanceState);

      // If a request was already made, another one is not sent. If the features already loaded,
      // the stored result is replayed instead.
      if (requestedCustomFeatures || didLoadCustomFeatures) {
        if (didLoadCustomFeatures) {
          // A null response keeps the current features. It only checks whether content loading has
          // finished before notifying the listener.
          onFeatureResponse(null);
        }
      }
      else {
        CustomFeatureLoader.requestCustomFeatures(this);
        requestedCustomFeatures = true;
      }
    }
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
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Only the list and the loaded flag are saved, so on a new instance requestedCustomFeatures
    // starts false.
    outState.putParcelableArrayList(".springboard.WPFeatureLoadingFragment#_features", features);
    outState.putBoolean(".springboard.WPFeatureLoadingFragment#_didLoadCustomFeatures", didLoadCustomFeatures);
  }

  /**
   *
   * Restores the fragment to the given saved instance state.
   *
   * @param savedInstanceState
   *    The saved instance state used for restoring.
   */
  public final void restoreState(Bundle savedInstanceState) {
    // An empty bundle is treated the same as having no saved state.
    if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
      // The list is cleared first so the restored features replace the current ones instead of
      // being appended to them.
      features.clear();
      ArrayList savedFeatures = savedInstanceState.getParcelableArrayList(
        ".springboard.WPFeatureLoadingFragment#_features");
      features.addAll(savedFeatures);
      didLoadCustomFeatures = savedInstanceState.getBoolean(".springboard.WPFeatureLoadingFragment#_didLoadCustomFeatures");
    }
  }

  /**
   * Gets the features.
   */
  public ArrayList getFeatures(){
    return features;
  }

  private void loadFeatures(ArrayList features) {
    featureLoader.load(getContext(), features);
  }


  @Override
  public void onCustomFeaturesError(ServiceError err) {
    Toast.makeText(getContext(), R.string.wp_main_customfeatureserror, Toast.LENGTH_LONG).show();
          // Update the Springboard anyway to allow the user to continue navigating.
          listener.onFeaturesUpdated(features);
  }

  @Override
  public void onCustomFeaturesReady() {
    didLoadCustomFeatures = true;
    listener.onFeaturesUpdated(features);
  }

  @Override
  public void onFeatureResponse(PhonebookResult res) {
    if (res != null) {
      features.clear();
      // Internal features are removed before any content loading starts.
      features.addAll(CustomFeature.removeInternalFeatures(res.getFeatures()));
      loadFeatures(features);
    }
    // This runs even for a null response, so a replay after loading still notifies the listener.
    completeIfReady();
  }

  @Override
  public boolean isActivityFinishing() {
    return getActivity().isFinishing();
  }

  private void completeIfReady() {
    if(featureLoader.isFinished()){
      didLoadCustomFeatures = true;
      listener.onFeaturesUpdated(features);
    }
  }


  /**
   * The interface to implement if you opt in for this fragment.
   */
  public interface FeaturesListener {
    /**
     * Called when the list of features has been updated.
     * @param features
     *    The list of custom features that we just loaded.
     */
    void onFeaturesUpdated(List features);
  }
}
