package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016;
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2024;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.sharedcontrol.OrganizationDialogs;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;
import epic.mychart.android.library.utilities.TextUtil;

import java.util.List;

/**
 * A ViewHolder for displaying a single item with an icon, title, subtitle, external data icon, external data text and an Inline Education link.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /** An entire cell containing the item */
    public View cellView;
    /** A container holding the title, subtitle, and Inline Ed link */
    public View titleContainer;
    /** Text which describes the specific item */
    public MyChartTextView titleView;
    /** Smaller secondary text which supplements the title */
    public MyChartTextView subtitleView;
    /** Icon representing the item */
    public ImageView iconView;
    /** Icon indicating external data */
    public ImageView externalDataIcon;
    /** Text displayed alongside the external data icon */
    public MyChartTextView externalDataText;
    /** Inline education link for the item */
    public InlineEducationView inlineEducationView;

    /**
     * Looks up each child view once by id. A view missing from the inflated layout leaves its
     * field null. Only setIconResource checks for that; the other bind methods use their views
     * directly.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);

        cellView = itemView.findViewById(R.id.wp_health_summary_cell);
        titleContainer = itemView.findViewById(R.id.wp_title_container);
        titleView = itemView.findViewById(R.id.wp_title_view);
        subtitleView = itemView.findViewById(R.id.wp_subtitle_view);
        iconView = itemView.findViewById(R.id.wp_health_summary_icon);
        externalDataIcon = itemView.findViewById(R.id.wp_external_data_icon);
        externalDataText = itemView.findViewById(R.id.wp_external_data_text);
        inlineEducationView = itemView.findViewById(R.id.wp_inline_ed);
    }

    /**
     * The context must be a FragmentActivity, otherwise the cast throws a ClassCastException. The
     * dialog is shown under the tag "OrganizationInfoPopup".
     */
    public static void showOrganizationInfo(List<OrganizationInfo> orgInfoList, String itemDescription, Context context, View view) {
        OrganizationDialogs.newInstance(orgInfoList, itemDescription, true)
                .show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    /**
     * Shows the same dialog, with the same arguments and tag, as showOrganizationInfo. It is
     * attached to the external data text instead of the icon.
     */
    public static void showOrganizationInfoFromText(List<OrganizationInfo> orgInfoList, String itemDescription, Context context, View view) {
        OrganizationDialogs.newInstance(orgInfoList, itemDescription, true)
                .show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    /**
     * Sets the icon resource for the item.
     *
     * @param iconResourceId The resource ID of the icon to be set. If 0, the icon view is hidden.
     */
    public void setIconResource(int iconResourceId, Context context) {
        // If the PROVIDER_PHOTOS service is unavailable, the method returns without touching
        // visibility. A recycled holder then keeps whatever icon visibility it already had.
        boolean shouldShowIcon = SessionContext.isServiceAvailable(EpicServicesAvailable2016.PROVIDER_PHOTOS);
        if (!shouldShowIcon || iconView == null) {
            return;
        }

        // A resource id of 0 means "no icon". The view is set to GONE so it takes no space.
        if (iconResourceId != 0) {
            iconView.setImageResource(iconResourceId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the Inline Education model to the view and onClickListener.
     *
     * @param inlineEducationSource The Inline Education model for the view.
     * @param patientContext The patient context to be passed to the Inline Education view.
     * @param componentHost The component host to be used by the Inline Education view.
     * @param activity The activity context for the Inline Education view.
     */
    public void bindInlineEducation(final IInlineEducationSource inlineEducationSource, final PatientContext patientContext, IComponentHost componentHost, FragmentActivity activity) {
        // Without an education source, the link is hidden, its click listeners are cleared and the
        // method returns early. The source must not be null.
        if (!inlineEducationSource.hasEducationSource()) {
            inlineEducationView.setOnClickListener(null);
            titleContainer.setOnClickListener(null);
            inlineEducationView.setVisibility(View.GONE);
            return;
        }

        // The boolean result decides the outcome: true shows the link and wires the click, false
        // hides it.
        if (inlineEducationView.setInlineEducationSource(inlineEducationSource, componentHost, patientContext, null, activity)) {
            final View.OnClickListener onCellClickListener = this::onInlineEducationClick;

            // With TalkBack on, only the education view takes the click. Otherwise the whole title
            // container, which holds the link, becomes the tap target.
            if (AccessibilityUtil.isTalkBackEnabled(activity)) {
                inlineEducationView.setOnClickListener(onCellClickListener);
            } else {
                titleContainer.setOnClickListener(onCellClickListener);
            }
            inlineEducationView.setVisibility(View.VISIBLE);
        } else {
            inlineEducationView.setVisibility(View.GONE);
        }
    }

    /**
     * Both click targets route here, so they behave the same.
     */
    private void onInlineEducationClick(View view) {
        inlineEducationView.onInlineEducationViewClick();
    }

    /**
     * Binds the item's title and subtitle to the corresponding views.
     * Hides the subtitle view when the subtitle is empty.
     *
     * @param title The title text to be displayed.
     * @param subtitle The subtitle text to be displayed.
     * @param itemDescription The full item description for accessibility.
     */
    public void bindTitle(String title, String subtitle, String itemDescription) {
        // Sets the title as the given title
        titleView.setText(title);
        // Sets the subtitle as the subtitle string
        subtitleView.setText(subtitle);
        // Shows the subtitle view only if the subtitle is not empty
        if (!TextUtil.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        cellView.setContentDescription(itemDescription);
    }

    /**
     * Binds external data icon and text.
     * Sets and shows the status text and external data icon if needed.
     *
     * @param status The text to be displayed for external data.
     * @param isExternalData Determines if the item is external data.
     * @param orgInfoList Organization information related to the external data.
     * @param itemDescription The description for the item.
     */
    public void bindExternalData(String status, boolean isExternalData, List<OrganizationInfo> orgInfoList, String itemDescription, Context context) {
        // Set text and icon for external data
        if (isExternalData) {
            externalDataText.setText(status);
            externalDataText.setVisibility(View.VISIBLE);
            OrganizationInfo orgInfo;

            // Only a list of exactly one organization supplies the logo and name. A null, empty or
            // multi-organization list falls back to a fresh OrganizationInfo. For example, two
            // organizations give a fresh object.
            if (orgInfoList != null && orgInfoList.size() == 1) {
                orgInfo = orgInfoList.get(0);
            } else {
                orgInfo = new OrganizationInfo();
            }
            // When the org-logo service is available, CommunityUtil sets the icon. Otherwise the
            // generic external-data drawable is always used.
            boolean shouldUseOrgLogoIfAvailable = SessionContext.isServiceAvailable(EpicServicesAvailable2024.SHOULD_USE_ORG_LOGO_CE);
            if (shouldUseOrgLogoIfAvailable) {
                CommunityUtil.loadOrganizationLogo(context, orgInfo, externalDataIcon);
            } else {
                externalDataIcon.setImageResource(R.drawable.wp_external_data);
            }
            externalDataIcon.setVisibility(View.VISIBLE);

            // The label names the organization only when the name is not blank. Otherwise it uses
            // the generic outside-organization label.
            if (!StringUtils.isNullOrWhiteSpace(orgInfo.getOrganizationName())) {
                externalDataIcon.setContentDescription(context.getString(R.string.wp_community_outside_organization_name_label, orgInfo.getOrganizationName()));
            } else {
                externalDataIcon.setContentDescription(context.getString(R.string.wp_community_outside_organization_label));
            }

            // Display organization info popup
            externalDataIcon.setOnClickListener(view -> showOrganizationInfo(orgInfoList, itemDescription, context, view));

            // Display organization info popup
            externalDataText.setOnClickListener(view -> showOrganizationInfoFromText(orgInfoList, itemDescription, context, view));
        } else {
            // Hide external data icon and text
            // Wipe out content description.
            externalDataIcon.setContentDescription("");
            // Clearing the description keeps the hidden icon silent. The click listeners set by an
            // earlier bind stay attached to the now-hidden views.
            externalDataText.setVisibility(View.GONE);
            externalDataIcon.setVisibility(View.GONE);
        }
    }
}
