/*
 * Lists one patient's campaign cards as child CampaignCardFragments and audits each card once as
 * seen when it is visible on screen. The cards and the patient index come from the arguments
 * written by newInstance. onViewCreated adds the children under tags built from the patient index
 * and card id, and markCampaignsViewed finds them by the same tags. The ids already audited
 * survive a configuration change through onPause, the saved state and onResume, and are reset on
 * any other resume. As card listener, the fragment animates dismissed cards away, reports when
 * none remain and removes itself after a card action.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.WPPatient;

import java.util.ArrayList;
import java.util.Collection;

public class PatientCampaignsFragment extends MyChartFragment implements CampaignCardFragment.CampaignCardListener {
    private static final String ARG_CAMPAIGNS = ".springboard.WPPatientCampaignsFragment#campaigns";
    private static final String PRESERVE_CAMPAIGNS_ALREADY_VIEWED = ".springboard.WPPatientFragment#PRESERVE_CAMPAIGNS_ALREADY_VIEWED";
    private static final String CAMPAIGNS_ALREADY_VIEWED = ".springboard.WPPatientFragment#CAMPAIGNS_ALREADY_VIEWED";

    public WPPatient _patient;
    /**
     * Filled from the arguments only while empty, so a retained instance keeps its list after any
     * removals.
     */
    public ArrayList<CampaignCard> _campaigns = new ArrayList<>();
    public AllCampaignsDismissedListener _listener;
    /**
     * Ids of cards already audited as seen; markCampaignsViewed compares its size with _campaigns
     * to stop early.
     */
    public ArrayList<String> _viewed = new ArrayList<>();
    /**
     * Set in onPause when the activity is changing configuration, so the next onResume keeps
     * _viewed instead of clearing it.
     */
    public boolean _preserveViewed = false;
    public View _rootView;

    public interface AllCampaignsDismissedListener{
        void onAllCampaignsDismissed();
    }

    public void setListener(AllCampaignsDismissedListener listener){
        _listener = listener;
    }

    /**
     * The collection is copied into an ArrayList because the bundle stores parcelable lists only
     * as ArrayLists. The patient is stored by index and looked up again in onCreate.
     */
    public static PatientCampaignsFragment newInstance(WPPatient patient, Collection<CampaignCard> campaigns) {
        Bundle args = new Bundle();
        PatientCampaignsFragment result = new PatientCampaignsFragment();
        ArrayList<CampaignCard> intermediateArrayList = new ArrayList<>(campaigns);
        args.putParcelableArrayList(ARG_CAMPAIGNS, intermediateArrayList);
        args.putInt(".springboard.WPPatientFragment#_patient", patient.getPatientIndex());
        result.setArguments(args);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(_campaigns.isEmpty() && args != null){
            ArrayList<CampaignCard> intermediateArrayList =
                    args.getParcelableArrayList(ARG_CAMPAIGNS);
            _campaigns.addAll(intermediateArrayList);
        }
        _patient = WPPatient.getPatient(args.getInt(".springboard.WPPatientFragment#_patient"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.wp_spr_patient_campaigns_fragment, parent, false);
        return _rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Build and attach CampaignCardFragment children
        TextView title = view.findViewById(R.id.wp_fragment_patient_campaigns_title);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            title.setTextColor(theme.getBrandedColor(getContext(),
                    IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            title.setBackgroundColor(theme.getBrandedColor(getContext(),
                    IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        CampaignCardFragment fragment;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for(CampaignCard card : _campaigns) {
            // The tag joins the patient index and the card id: patient 0 with card id 42 gives the
            // prefix followed by 042. markCampaignsViewed rebuilds the same tag to find the card.
            String tag = ".springboard.WPPatientFragment#_campaignFragment" + _patient.getPatientIndex() + card.getId();
            // Reuses a child the fragment manager restored after recreation, so the card is not
            // added twice.
            fragment = (CampaignCardFragment)fm.findFragmentByTag(tag);

            if(fragment == null){
                fragment = CampaignCardFragment.newInstance(card);
            }

            if(!fragment.isAdded()) {
                ft.add(R.id.wp_fragment_pt_campaigns_list, fragment, tag);
            }
        }
        // Commits only when at least one child was added.
        if(!ft.isEmpty()) {
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The viewed campaigns are only kept across a configuration change; otherwise they are reset.
        if(!_preserveViewed){
            _viewed = new ArrayList<>();
        }
        // Audit the visible campaigns once the views have been laid out.
        _rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                markCampaignsViewed();
                _rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Make sure that CampaignCards that were already seen and audited are remembered when
        // the activity is resumed.
        if(getActivity().isChangingConfigurations()){
            _preserveViewed = true;
        }
        else{
            _preserveViewed = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the flag and ids written in onSaveInstanceState; this runs before onResume,
        // which then keeps or clears them.
        if(savedInstanceState != null){
            _preserveViewed = savedInstanceState.getBoolean(PRESERVE_CAMPAIGNS_ALREADY_VIEWED);
            _viewed = savedInstanceState.getStringArrayList(CAMPAIGNS_ALREADY_VIEWED);
        }
    }

    /**
     * Check all Campaigns for what ones have been viewed so far and audit that a Patient just saw them.
     */
    public void markCampaignsViewed() {
        // If we have viewed all, exit
        if (_viewed.size() == _campaigns.size()) {
            // Example: with three cards and all three ids recorded this returns at once; with two
            // recorded, only the third card's fragment is checked.
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        for (CampaignCard card : _campaigns) {
            // if this Campaign has not been viewed
            if (!_viewed.contains(card.getId())) {
                // Check against each campaignLink to see if it has been viewed
                String tag = ".springboard.WPPatientFragment#_campaignFragment" + _patient.getPatientIndex() + card.getId();
                CampaignCardFragment fragment = (CampaignCardFragment) fm.findFragmentByTag(tag);
                // if we found the fragment and it is on screen
                if (fragment != null && fragment.isVisibleOnScreen()) {
                    // Audit this campaign because the user saw it at last
                    Log.i("MyChart", "Auditing Campaign " + card.getTitle() + " [" + card.getId() + "] as viewed.");
                    CampaignsService.auditCampaign(card.getId(), CampaignsService.CampaignAuditAction.CARDSEEN);
                    // Recording the id keeps the card from being audited again for as long as it
                    // stays in _viewed.
                    _viewed.add(card.getId());
                }
            }
        }
    }

    /**
     * The disappear animation plays on the card's view, and the actual removal happens when it
     * ends.
     */
    @Override
    public void removeCampaignFragment(final CampaignCardFragment fragment)
    {
        if(fragment == null) {
            return;
        }

        Animation disappear = AnimationUtils.loadAnimation(getContext(), R.anim.wp_disappear);
        disappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction fmTrans = fm.beginTransaction();
                // Read before the removal is committed, so a count of one means the card being
                // removed is the last child.
                boolean noCampaignsRemain = (fm.getFragments().size() == 1);

                fmTrans.remove(fragment);
                fmTrans.commit();
                CampaignCard card = fragment.getCampaignCardInstance();
                // The argument list is updated with remove, which matches by equals on the card;
                // _campaigns below is matched by id instead.
                getArguments().getParcelableArrayList(ARG_CAMPAIGNS).remove(card);
                // Iterates backwards so that removing an entry does not skip the next one; every
                // entry with the same id is removed.
                for (int i = _campaigns.size() - 1; i >= 0; i--) {
                    if (_campaigns.get(i).getId().equals(card.getId())) {
                        _campaigns.remove(i);
                    }
                }
                if(_viewed.contains(card.getId()))
                {
                    // Dropping the id keeps the size of _viewed comparable with _campaigns in
                    // markCampaignsViewed.
                    _viewed.remove(card.getId());
                }

                if (noCampaignsRemain) {
                 // Notify the Card listener that all of the Campaigns are dismissed
                    _listener.onAllCampaignsDismissed();
                }

                // (NOTE) After the disappear animation ends, we wait a little before auditing again.
                // This is dependent upon Android marking the "non-dismissed" views as being visible here.
                // If we query for the visible campaign cards before Android thinks the other cards are visible
                // then we'll not audit that they have been seen.
                final boolean finalNoCampaignsRemain = noCampaignsRemain;
                // The handler is bound to the looper of the thread running this animation
                // callback, which is the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalNoCampaignsRemain) {
                            markCampaignsViewed();
                        }
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fragment.getView().startAnimation(disappear);
    }

    @Override
    public void onCampaignActionPerformed() {
        // Removes the whole list from its fragment manager after any card's action succeeds; the
        // card itself then broadcasts a refresh.
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener given to setListener, so it has to be set again after reattaching.
        _listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If this is being re-attached
        if (outState != null) {
            // Both the flag and the ids are saved, so a recreated fragment resumes without
            // auditing the same cards again.
            outState.putBoolean(PRESERVE_CAMPAIGNS_ALREADY_VIEWED, _preserveViewed);
            outState.putStringArrayList(CAMPAIGNS_ALREADY_VIEWED, _viewed);
        }
    }
}
