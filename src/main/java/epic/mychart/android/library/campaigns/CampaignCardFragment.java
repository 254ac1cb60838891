/*
 * Shows one campaign card and carries out its links. The card comes from the argument bundle
 * written by newInstance and read in onCreate, and onCreateView fills or hides each part of the
 * card from it, so the card must be set before the view is built. onAttach finds the listener in
 * the hosting activity or in the parent fragment. Link clicks go through handleUrl or a scheduling
 * deep link; on success they are audited, and an action click also notifies the listener and
 * broadcasts a campaign refresh. Whether the dismiss confirmation is showing is kept across
 * recreation through the saved state.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.deeplink.DeepLinkFeatureIdentifier;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.enums.WPAPIDeepLinkExecuteResult;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.dialogs.DialogUtil;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.DeepLinkManager;
import epic.mychart.android.library.general.WPPatient;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.HashMap;
import java.util.Optional;

public class CampaignCardFragment extends MyChartFragment {

    /**
     * Argument key for the parcelled card; the dialog flag key below goes into the saved instance
     * state instead.
     */
    private static final String ARG_CAMPAIGN = ".springboard.WPPatientCampaignFragment#ARG_CAMPAIGN";
    private static final String DISMISS_DIALOG_VISIBLE = ".springboard.WPPatientCampaignFragment#DISMISS_DIALOG_VISIBLE";

    /**
     * Set in onAttach and cleared in onDetach, so dismiss and action callbacks reach a host only
     * while the fragment is attached.
     */
    public CampaignCardListener _listener;
    public CampaignCard _campaignCard;
    public ImageView _cardImage;
    public ImageView _dismissButton;
    public TextView _descriptionText;
    public TextView _infoLinkText;
    public RelativeLayout _actionStatusLayout;
    public ImageView _actionStatusIcon;
    public TextView _actionStatusText;
    public View _actionSeparator;
    public RelativeLayout _actionLinkLayout;
    public ImageView _actionLinkIcon;
    public TextView _actionLinkText;
    public TextView _lastVisitedText;
    /**
     * True while the dismiss confirmation dialog is meant to be showing; saved in
     * onSaveInstanceState so onActivityCreated can show it again after recreation.
     */
    public boolean _dialogVisible;

    /**
     * Storing the card in the arguments lets the system rebuild the fragment with the same card
     * after recreation, because arguments survive where fields do not.
     */
    public static CampaignCardFragment newInstance(CampaignCard campaignCard) {
        Bundle bundle = new Bundle();
        CampaignCardFragment fragment = new CampaignCardFragment();

        bundle.putParcelable(ARG_CAMPAIGN, campaignCard);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Runs on every creation, including restores, since only the arguments bundle carries
            // the card across recreation.
            _campaignCard = args.getParcelable(ARG_CAMPAIGN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without attaching to the parent, because the fragment manager adds the returned
        // root view itself.
        View root = inflater.inflate(R.layout.wp_spr_patient_campaigns_item_fragment, parent, false);

        // Set title
        TextView title =  root.findViewById(R.id.wp_campaigncardlistitem_title);
        title.setText(_campaignCard.getTitle());

        // Set the main item bitmap
        _cardImage = root.findViewById(R.id.wp_campaigncardlistitem_image);
        // Each bind step below reads _campaignCard and either fills its views or hides them, so
        // each view field must be looked up before its bind call.
        loadImage();

        // Set the dismiss button and respond to dismiss clicks
        _dismissButton = root.findViewById(R.id.wp_campaigncardlistitem_dismiss);
        bindDismissButton();

        // Set the description
        _descriptionText = root.findViewById(R.id.wp_campaigncardlistitem_text);
        bindText();

        // Set the info link
        _infoLinkText = root.findViewById(R.id.wp_campaigncardlistitem_infoLink);
        bindInfoLink();

        // Set the action status
        _actionStatusLayout = root.findViewById(R.id.wp_campaigncardlistitem_actionStatus);
        _actionStatusIcon = root.findViewById(R.id.wp_campaigncardlistitem_actionStatusIcon);
        _actionStatusText = root.findViewById(R.id.wp_campaigncardlistitem_actionStatusText);
        bindActionStatus();

        // Set the action item, if there are any
        _actionSeparator = root.findViewById(R.id.wp_campaigncardlistitem_action_separator);
        _actionLinkLayout = root.findViewById(R.id.wp_campaigncardlistitem_action_link);
        _actionLinkIcon = root.findViewById(R.id.wp_campaigncardlistitem_action_link_icon);
        _actionLinkText = root.findViewById(R.id.wp_campaigncardlistitem_action_link_text);
        bindActionLink();

        // Set last visited, if there is one
        _lastVisitedText = root.findViewById(R.id.wp_campaigncardlistitem_action_link_last_visited_text);
        bindLastVisited();

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, then the parent fragment, for a card hosted inside the
        // campaign list. A host that implements neither makes attaching fail with an exception.
        if (context instanceof CampaignCardListener) {
            _listener = (CampaignCardListener) context;
        } else if (getParentFragment() instanceof CampaignCardListener) {
            Fragment parent = getParentFragment();
            _listener = (CampaignCardListener) parent;
        } else {
            throw new IllegalArgumentException();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If this fragment had to re-attach itself we need to re-build that dialog
        if (savedInstanceState != null && savedInstanceState.getBoolean(DISMISS_DIALOG_VISIBLE)) {
            _dialogVisible = true;
            confirmDismissCampaign(_campaignCard);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that a detached card holds no reference to its host.
        _listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If this is being re-attached
        if (outState != null) {
            outState.putBoolean(DISMISS_DIALOG_VISIBLE, _dialogVisible);
        }
    }

    /**
     * The row is shown only for an available action button whose type is HYPERLINK, or SCHEDULING
     * while scheduling is available. Any other case hides both the separator and the row. The link
     * text is tinted with the organization theme when one exists.
     */
    private void bindActionLink(){
        if(_campaignCard.isActionUnavailable()) {
            hideActionViews();
            return;
        }

        // Link action campaign buttons if that type is found
        final CampaignButton actionButton = _campaignCard.getActionButton();

        // If there isn't an action button then remove the views
        if (actionButton != null) {
            _actionSeparator.setVisibility(View.VISIBLE);
            _actionLinkLayout.setVisibility(View.VISIBLE);
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null)
            {
                _actionLinkText.setTextColor(theme.getBrandedColor(getContext(),
                            IPETheme.BrandedColor.TINT_COLOR));
            }
            _actionLinkText.setText(actionButton.getTitle());

            // Each case either sets an icon or hides the row; the visibility check after the
            // switch relies on this to decide whether to tint the icon.
            switch (actionButton.getActionType()) {
                case HYPERLINK:
                    _actionLinkIcon.setImageResource(R.drawable.wp_icon_openurl);
                    break;
                case SCHEDULING:
                    if(AppointmentService.isSchedulingAvailable()){
                        _actionLinkIcon.setImageResource(R.drawable.wp_icon_action_schedule);
                    }
                    else{
                        // If we are not supposed to show the scheduling action, hide the views
                        hideActionViews();
                    }
                    break;
                default:
                    hideActionViews();
                    break;
            }

            // Color the action icon
            if(_actionLinkLayout.getVisibility() == View.VISIBLE) {
                // Skipped when the switch hid the row, for example a SCHEDULING action while
                // scheduling is unavailable.
                UiUtil.colorifyDrawable(getContext(), _actionLinkIcon.getDrawable());
            }

            // Set the action icon and text click handler, opening the campaign if needed
            _actionLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    performActionLink(_campaignCard);
                }
            });
        } else {
            hideActionViews();
        }
    }

    private void hideActionViews(){
        _actionSeparator.setVisibility(View.GONE);
        _actionLinkLayout.setVisibility(View.GONE);
    }

    /**
     * Scheduled takes precedence over requested, and both use the same completed-step icon. When
     * the card is neither, the whole status row is hidden.
     */
    private void bindActionStatus(){
        int imageId = R.drawable.wp_icon_prep_step_complete;
        String statusText = "";
        boolean show = false;

        if(_campaignCard.isScheduled())
        {
            statusText = getContext().getString(R.string.wp_campaign_action_status_scheduled);
            show = true;
        }
        else if (_campaignCard.isRequested())
        {
            statusText = getContext().getString(R.string.wp_campaign_action_status_requested);
            show = true;
        }

        if(show)
        {
            _actionStatusLayout.setVisibility(View.VISIBLE);
            _actionStatusIcon.setImageResource(imageId);
            _actionStatusText.setText(statusText);
        }
        else
        {
            _actionStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A card with an info button shows its title tinted with the organization theme, and clicks go
     * to performInfoLink; a card without one hides the text.
     */
    private void bindInfoLink(){
        final CampaignButton infoButton = _campaignCard.getInfoButton();
        if (infoButton != null) {
            _infoLinkText.setVisibility(View.VISIBLE);
            _infoLinkText.setText(infoButton.getTitle());

            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null)
            {
                    _infoLinkText.setTextColor(theme.getBrandedColor(getContext(),
                            IPETheme.BrandedColor.TINT_COLOR));
            }

            _infoLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performInfoLink(_campaignCard);
                }
            });
        } else {
            _infoLinkText.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the visit date, formatted by DateUtil, into the localized last-visited format
     * string. A card that was never visited hides the line.
     */
    private void bindLastVisited(){
        if(_campaignCard.hasBeenVisited()){
            _lastVisitedText.setVisibility(View.VISIBLE);
            String lastVisitedFormatOrg = getContext().getString(R.string.wp_campaign_action_last_visited);
            String date = DateUtil.formatDate(getContext(), _campaignCard.getLastVisitedDate());
            String lastVisitFormatted = String.format(lastVisitedFormatOrg, date);
            _lastVisitedText.setText(lastVisitFormatted);
        }
        else{
            _lastVisitedText.setVisibility(View.GONE);
        }
    }

    /**
     * Loading is asynchronous: the image view is filled when the loader calls back. It is hidden
     * either when loading fails or when the loader reports up front that it cannot load an image
     * for this card.
     */
    private void loadImage(){
        if (ImageLoader.canLoadImage(_campaignCard))
        {
            IImageLoaderListener listener = new IImageLoaderListener()
            {
                @Override
                public void onImageLoaded(BitmapDrawable image, IImageDataSource src)
                {
                    _cardImage.setImageDrawable(image);
                }

                @Override
                public void onImageLoadFailed(IImageDataSource src)
                {
                    _cardImage.setVisibility(View.GONE);
                }
            };
            // The activity, not the fragment's context, is passed to the loader.
            ImageLoader.loadImage(getActivity(), _campaignCard, listener);
        }
        else
        {
            _cardImage.setVisibility(View.GONE);
        }
    }

    private void bindText(){
        String text = _campaignCard.getText();
        // An empty description hides the view instead of leaving an empty gap in the card.
        if(!text.isEmpty()){
            _descriptionText.setText(text);
        }
        else{
            _descriptionText.setVisibility(View.GONE);
        }
    }

    private void bindDismissButton(){
        // The dismiss icon is always tinted gray, independent of the organization theme.
        UiUtil.colorifyDrawable(_dismissButton.getDrawable(), Color.GRAY);
        _dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDismissCampaign(_campaignCard);
            }
        });
    }

    /**
     * Used by the campaign list to decide which cards to audit as seen. A card without a view
     * counts as not visible.
     */
    public boolean isVisibleOnScreen(){
        Rect scrollBounds = new Rect();
        View rootView = getView();
        if(rootView != null){
            // getGlobalVisibleRect returns false when no part of the view is visible on screen;
            // the rectangle it fills is not used.
            return rootView.getGlobalVisibleRect(scrollBounds);
        }

        return false;
    }

    /**
     * Returns false only when the caller should stop. A URL with no scheme shows a toast, and a
     * failed deep link with a non-empty error message shows that message. Success, a failure with
     * no message and a missing browser intent all return true, so the caller goes on to audit the
     * click.
     */
    private boolean handleUrl(String url){
        Uri uri = Uri.parse(url);
        if(TextUtil.isNullOrEmpty(uri.getScheme())){
            //relative url not supported
            Toast.makeText(getContext(), getString(R.string.wp_campaign_relative_url_error), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Valid deep links are run inside the app; any other absolute URL is handed to a browser
        // intent.
        if(DeepLinkManager.isValidDeepLink(url)) {
            WPAPIDeepLinkExecuteResult deeplinkResult = DeepLinkManager.executeDeepLink(getContext(), url);

            if (deeplinkResult != WPAPIDeepLinkExecuteResult.ExecuteSuccess) {
                String errorMessage = deeplinkResult.getErrorMessage(getContext());
                if (!TextUtil.isNullOrEmpty(errorMessage)) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        else {
            Intent intent = IntentUtil.getBrowserIntent(url);
            if(intent != null){
                startActivityForResult(intent, 0);
            }

        }
        return true;
    }

    /**
     * On success, the card's action is audited, the listener is told and a campaign refresh is
     * broadcast. A failed URL, a failed scheduling deep link or an unknown action type returns
     * before any of that. Any exception shows a generic server error snackbar if the view still
     * exists.
     */
    public final void performActionLink(CampaignCard campaignCard){
        try{
            if (campaignCard != null && getContext() != null) {
                CampaignButton actionButton = campaignCard.getActionButton();

                switch (actionButton.getActionType()) {
                    case HYPERLINK:
                        String url = TextUtil.normalize(actionButton.getUrl());
                        if(handleUrl(url) == false){
                            return;
                        }
                        break;
                    case SCHEDULING:
                        // The campaign id is always passed, while workflow and rfvId are added
                        // only when they are non-empty.
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("campaignID", campaignCard.getId());
                        if(!TextUtil.isNullOrEmpty(campaignCard.getActionButton().getWorkflow())){
                            parameters.put("workflow", campaignCard.getActionButton().getWorkflow());
                        }
                        if(!TextUtil.isNullOrEmpty(campaignCard.getActionButton().getRfvId())){
                            parameters.put("rfvId", campaignCard.getActionButton().getRfvId());
                        }

                        // Example: campaign id 12 with workflow W and no rfvId gives parameters
                        // campaignID=12 and workflow=W, which are built into a SCHEDULING deep
                        // link under the given scheme.
                        WPAPIDeepLinkExecuteResult deepLinkResult = DeepLinkManager.executeDeepLink(getContext(),
                                DeepLinkManager.buildDeepLinkUrl("epichttp://", DeepLinkFeatureIdentifier.SCHEDULING, parameters));
                        if(deepLinkResult != WPAPIDeepLinkExecuteResult.ExecuteSuccess) {
                            return;
                        }
                        break;
                    default:
                        return;
                }

                // Mark this campaign as interacted with; update model and refresh data
                CampaignsService.auditCampaign(campaignCard.getId(), CampaignsService.CampaignAuditAction.ACTIONLINKCLICK);
                // When the host is the campaign list, this callback removes the whole list
                // fragment, and the refresh broadcast below then asks for fresh campaign data.
                _listener.onCampaignActionPerformed();
                Intent campaignRefreshIntent = new Intent("epic.mychart.android.library.broadcast.SpringboardBroadcastReceiver#ACTION_PATIENT_CAMPAIGNS_REFRESH");
                // The patient index extra is added only when a patient exists for the current
                // session index; otherwise the broadcast is sent without it.
                Optional.ofNullable(WPPatient.getPatient(SessionContext.getCurrentPatientIndex()))
                        .map(WPPatient::getPatientIndex)
                        .ifPresent(patientIndex -> campaignRefreshIntent.putExtra("SpringboardBroadcastReceiver#EXTRA_PATIENT_INDEX", patientIndex));
                BroadcastManager.sendLocalBroadcast(getContext(), campaignRefreshIntent);
            }
        }
        catch (Exception ex){
            View rootView = getView();
            if(rootView != null) {
                Snackbar.make(rootView, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A confirmation is asked for only when the card still has an available, unvisited action
     * button; otherwise the card is dismissed at once. Every dialog outcome clears _dialogVisible,
     * and the positive button dismisses the card first.
     */
    public final void confirmDismissCampaign(final CampaignCard campaignCard){
        DialogUtil.DialogButtonListener dialogListener = new DialogUtil.DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                _dialogVisible = false;
            }

            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                dismissCampaign();
                _dialogVisible = false;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                _dialogVisible = false;
            }
        };

        CampaignButton actionButton = campaignCard.getActionButton();
        if(!campaignCard.isActionUnavailable() && !campaignCard.hasBeenVisited() && actionButton != null) {
            String campaignName = campaignCard.getTitle();
            // Stays empty for action types other than SCHEDULING and HYPERLINK, so the dialog then
            // shows only the title.
            String message = "";

            if(actionButton.getActionType() == CampaignButton.ActionButtonType.SCHEDULING){
                message = getString(R.string.wp_schedcampaign_removal_confirm_msg);
            }
            else if(actionButton.getActionType() == CampaignButton.ActionButtonType.HYPERLINK){
                message = getString(R.string.wp_hyperlinkcampaign_removal_confirm_msg);
            }
            // Display a confirmation box
            DialogUtil.showConfirmationDialog(getContext(),
                    campaignName,
                    message,
                    getString(R.string.wp_campaign_removal_confirm_action),
                    getString(R.string.wp_campaign_removal_cancel_action),
                    dialogListener);
            // Set after the dialog is shown, so that onSaveInstanceState can record it.
            _dialogVisible = true;
        }
        else
        {
            dismissCampaign();
        }
    }

    /**
     * The host is asked to remove this card before the dismissal is recorded for the campaign id.
     */
    private void dismissCampaign(){
        _listener.removeCampaignFragment(this);

        // Save that this campaign was dismissed
        CampaignsService.dismissCampaign(_campaignCard.getId());
    }

    /**
     * POPUP opens the detail activity for the card, and HYPERLINK goes through handleUrl. The
     * click is audited only when one of these goes ahead; unknown info types return without
     * auditing. Any exception shows a generic server error snackbar.
     */
    public final void performInfoLink(CampaignCard campaignCard){
        try{
            // Show the campaign details if linking info links
            if (campaignCard != null) {
                CampaignButton infoButton = campaignCard.getInfoButton();

                switch(infoButton.getInfoType()) {
                    case POPUP:
                        Intent intent = CampaignDetailActivity.makeIntent(getContext(), campaignCard);
                        if (intent != null) {
                            startActivityForResult(intent, 0);
                        }
                        break;
                    case HYPERLINK:
                        if(handleUrl(TextUtil.normalize(infoButton.getUrl())) == false) {
                            return;
                        }
                        break;
                    default:
                        return;
                }

                CampaignsService.auditCampaign(campaignCard.getId(), CampaignsService.CampaignAuditAction.INFOLINKCLICK);
            }
        }
        catch(Exception ex){
            View rootView = getView();
            if(rootView != null) {
                Snackbar.make(rootView, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets the list fragment learn which card a removed fragment held.
     */
    public CampaignCard getCampaignCardInstance(){
        return _campaignCard;
    }

    /**
     * Must be implemented by the activity or the parent fragment, because onAttach throws
     * otherwise.
     */
    public interface CampaignCardListener {
        void onCampaignActionPerformed();
        void removeCampaignFragment(CampaignCardFragment cardFragment);
    }
}
