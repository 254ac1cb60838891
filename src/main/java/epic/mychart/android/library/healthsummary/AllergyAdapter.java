package epic.mychart.android.library.healthsummary;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * Adapter for displaying the icon, title, subtitle text, popups and inline education of the list of Allergy types.
 */
public class AllergyAdapter extends HealthSummaryAdapter {

    public AllergyAdapter(Context context, List<?> items) {
        super(context, items);
    }

    public int getIconResource(Allergy allergy) {
        return allergy.getType().iconResource();
    }

    public String getAccessibilityText(Allergy allergy) {
        // A label of 0 means none. It returns "" so buildDescription skips the line.
        int label = allergy.getType().accessibilityLabel();
        return label == 0 ? "" : context.getString(label);
    }

    public boolean isExternal(Allergy allergy) { return allergy.hasExternalOrgInfo(); }
    /**
     * Gets reactions from Allergy object
     *
     * @param allergy Allergy object
     * @return String of reactions
     */
    public String getReactionsText(Allergy allergy) {
        // Example: [Hives, Rash] gives "Hives" + separator + "Rash". The separator appears only
        // between entries. No reactions gives "".
        String reactions = "";
        if (allergy.getReactions().size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < allergy.getReactions().size(); i++) {
                builder.append(allergy.getReactions().get(i));
                if (i < allergy.getReactions().size() - 1) {
                    builder.append(CustomStrings.getString(context,
                            CustomStrings.StringType.LIST_SEPARATOR_PRIMARY));
                }
            }

            reactions = builder.toString();
        }
        return reactions;
    }

    /**
     * Gets allergy name from Allergy object
     *
     * @param allergy Allergy object
     * @return String of allergy name
     */
    public String getName(Allergy allergy) {
        // A null name becomes "" so descriptions and titles never contain "null".
        return allergy.getName() == null ? "" : allergy.getName();
    }

    @Override
    public String getPrimaryText(Object item) {
        return getReactionsText((Allergy) item);
    }

    @Override
    public String getSecondaryText(Object item) {
        return buildDescription((Allergy) item);
    }

    @Override
    public void onBindItem(Object item, ItemViewHolder holder) {
        bindAllergyEducation((Allergy) item, holder);
    }

    @Override
    public String getTitle(Object item) {
        return getName((Allergy) item);
    }

    /**
     * Builds item description using Allergy's name, reactions, text associated with the icon, and attributed provider.
     *
     * @param allergy Allergy object
     * @return description of allergy
     */
    public String buildDescription(Allergy allergy) {
        // Order: name, type label, reactions (wrapped in the reactions label), then source. Blank
        // parts are skipped.
        String description = getName(allergy);
        String reactionsText = getReactionsText(allergy);
        String accessibilityLabelStr = getAccessibilityText(allergy);
        String externalDataText = getSourceText(allergy);

        if (!StringUtils.isNullOrWhiteSpace(accessibilityLabelStr)) {
            description += "\n" + accessibilityLabelStr;
        }

        if (!StringUtils.isNullOrWhiteSpace(reactionsText)) {
            description += "\n" + context.getString(R.string.wp_allergies_reactions_ax_label, reactionsText);
        }

        if (!StringUtils.isNullOrWhiteSpace(externalDataText)) {
            description += "\n" + externalDataText;
        }

        return description;
    }

    /**
     * Binds the allergy's inline education source to the provided {@link ItemViewHolder}.
     * If the current context is  of type {@link IComponentHost} and {@link FragmentActivity},
     * the inline education is linked to the view holder.
     *
     * @param allergy     The {@link Allergy} object containing the inline education source.
     * @param holder      The {@link ItemViewHolder} to which the inline education source should be bound.
     */
    public void bindAllergyEducation(Allergy allergy, ItemViewHolder holder) {
        // Without a context that is both a component host and a FragmentActivity, no education is
        // bound. The holder's existing state is left untouched.
        if (getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
            ((ItemViewHolder)holder).bindInlineEducation(allergy.getInlineEducationSource(),
                    getPatientContext(),
                    (IComponentHost) getContext(),
                    (FragmentActivity) getContext());
       }
    }

    /**
     * Gets external source organization info from Allergy object and returns it as text
     *
     * @param allergy Allergy object
     * @return String representing organization information
     */
    public String getSourceText(Allergy allergy) {
        String externalData = "";
        // Allergies with no external org info have an empty source, and so an empty status.
        if (!allergy.hasExternalOrgInfo()) {
            return externalData;
        }

        String organizationName;
        // One organization gives its name. More than one uses the multiple-organization format
        // with the count, e.g. 3 organizations give "3".
        if (allergy.getOrgInfoList().size() == 1) {
            organizationName = ((OrganizationInfo) allergy.getOrgInfoList().get(0)).getOrganizationName();
        } else {
            organizationName = String.format(
                    context.getString(R.string.wp_community_datasource_multiple_organization),
                    String.valueOf(allergy.getOrgInfoList().size()));
        }

        // Creates and returns the external data String in a useable format.
        return String.format(context.getString(
                R.string.wp_community_datasource_from), organizationName);
    }

    /**
     * The status equals the source text, so the external-data label matches the description's last
     * line.
     */
    @Override
    public String getStatus(Object item) {
        return getSourceText((Allergy) item);
    }

    @Override
    public List getActions(Object item) {
        return getOrganizations((Allergy) item);
    }


    public List getOrganizations(Allergy allergy) {
        return allergy.getOrgInfoList();
    }

    @Override
    public int getIconResId(Object item) {
        return getIconResource((Allergy) item);
    }

    /**
     * Exactly the allergies with external organization info are highlighted.
     */
    @Override
    public boolean isHighlighted(Object item) {
        return isExternal((Allergy) item);
    }
}
