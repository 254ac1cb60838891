/*
 * Adapts HealthIssue items to the health-summary list by routing each hook of the base adapter
 * (primary and secondary text, title, status, actions, highlight, bind) to a helper for issues.
 * The displayed text is built from the issue name, a "noted" label made from the issue date, and a
 * source label naming the external organizations that supplied the issue. Binding an item attaches
 * its inline education, but only when the context is both an IComponentHost and a
 * FragmentActivity.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.List;

public class HealthIssueSectionAdapter extends HealthSummaryAdapter {

    // Constructor
    public HealthIssueSectionAdapter(Context context, List items) {
        super(context, items);
    }

    public boolean hasOrganizationSource(HealthIssue issue) {
        return issue.hasExternalOrgInfo();
    }

    /**
     * Returns an empty string when the issue has no date. Otherwise the formatted date is inserted
     * into the noted-label resource string.
     */
    public String getNotedLabel(HealthIssue item) {
        String notedText = "";
        if (item.getDate() != null) {
            String date = DateUtil.formatDate(context, item.getDate());
            notedText = context.getResources().getString(R.string.wp_healthissues_notedlabel, date);
        }
        return notedText;
    }

    /**
     * A null name becomes an empty string, so getDisplayText never starts with the text "null".
     */
    public String getComment(HealthIssue item) {
            return item.getName() == null ? "" : item.getName();
    }

    @Override
    public String getPrimaryText(Object item) {
        return getNotedLabel((HealthIssue)item);
    }

    @Override
    public String getSecondaryText(Object item) {
        return getDisplayText((HealthIssue) item);
    }

    @Override
    public void onBindItem(Object item, ItemViewHolder holder) {
        openIssueDetails((HealthIssue) item, holder);
    }

    @Override
    public String getStatus(Object item) { return getSourceLabel((HealthIssue) item); }

    @Override
    public List getActions(Object item) { return getOrganizations((HealthIssue) item); }

    @Override
    public boolean isHighlighted(Object item) { return hasOrganizationSource((HealthIssue) item); }

    @Override
    public String getTitle(Object item) { return getComment((HealthIssue) item); }

    /**
     * If the context fails either type check, nothing is bound. prepareEducation is called before
     * getEducationInfo is read.
     */
    public void openIssueDetails(HealthIssue problem, final ItemViewHolder holder) {
        if((getContext() instanceof IComponentHost) && (getContext() instanceof FragmentActivity)) {
            problem.prepareEducation();
            holder.bindInlineEducation(problem.getEducationInfo(), getPatientContext(), (IComponentHost) getContext(), (FragmentActivity) getContext());
        }
    }

    /**
     * The name comes first, then the noted label and the source label, each on a new line. A label
     * that is blank is skipped entirely, so an issue with only a name produces no trailing
     * newlines.
     */
    public String getDisplayText(HealthIssue item) {
        String comment = getComment(item);
        String notedLabel = getNotedLabel(item);
        String sourceLabel = getSourceLabel(item);

        if(!StringUtils.isNullOrWhiteSpace(notedLabel)) {
            comment += "\n" + notedLabel;
        }
        if (!StringUtils.isNullOrWhiteSpace(sourceLabel)) {
            comment += "\n" +  sourceLabel;
        }

        return comment;
    }

    /**
     * Issues without external organization info get an empty label. With exactly one organization,
     * that organization's name is used. Otherwise the organization count goes into the
     * multiple-organization string; for example, three organizations pass "3". The resulting name
     * is then wrapped in the "from" resource string.
     */
    public String getSourceLabel(HealthIssue item) {
        if(!hasOrganizationSource(item)) {
                return "";
        }

        String organizationName = "";
        if (item.getOrgInfoList().size() == 1) {
            organizationName = ((OrganizationInfo) item.getOrgInfoList().get(0)).getOrganizationName();
        } else {
            organizationName = String.format(context.getString(R.string.wp_community_datasource_multiple_organization),
                    String.valueOf(item.getOrgInfoList().size()));
        }

        return String.format(context.getString(R.string.wp_community_datasource_from), organizationName);
    }

    public List getOrganizations(HealthIssue item) {
        return item.getOrgInfoList();
    }
}
