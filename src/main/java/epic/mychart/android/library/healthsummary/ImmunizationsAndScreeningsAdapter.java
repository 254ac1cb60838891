/*
 * Shows a mixed list of immunizations and screenings in one RecyclerView, choosing a cell layout
 * per entry. getItemViewType maps each entry to one of three view types, and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder passes the position to bindItem, which fills
 * immunization cells itself and hands screening cells to ScreeningViewHolder. Null entries and
 * entries of any other type get the notice layout and no bound data. The text helpers return empty
 * strings for anything that is not an Immunization.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Adapter for displaying the icon, description text, and any necessary popups for the list of Immunizations and Screenings when
 * these are shown together.
 */
public class ImmunizationsAndScreeningsAdapter extends HealthSummaryAdapter {
    /**
     * Items can be Immunization, Screening, other AbstractSummaryItem entries or null. Both binding and
     * view type selection cast every entry to AbstractSummaryItem.
     */
    public ImmunizationsAndScreeningsAdapter(Context context, List<?> items) {
        super(context, items);
    }

    // View types for the different items.
    private static class ViewTypes {
        /**
         * Value 2 also covers null entries and any type other than Immunization or Screening,
         * because getItemViewType falls back to it.
         */
        public static final int VIEW_TYPE_IMMUNIZATION = 0;
        public static final int VIEW_TYPE_SCREENING = 1;
        public static final int VIEW_TYPE_NO_IMMUNIZATIONS = 2;
    }

    @Override
    @SuppressWarnings({"rawtypes"})
    public void bindItem(ItemViewHolder holder, int position) {
        // A non-null entry that is not an AbstractSummaryItem throws ClassCastException here. A
        // null entry returns without binding anything.
        AbstractSummaryItem item = (AbstractSummaryItem) items.get(position);
        if (item == null) return;

        if (item instanceof Immunization) {
            // Binding a single Immunization item.
            Immunization immunization = (Immunization) item;

            // Bind title and subtitle
            holder.bindTitle(getImmunizationName(immunization),
                    buildDateText(immunization),
                    buildDescription(immunization));

            // Bind icon resource
            holder.setIconResource(getIconResId(immunization), getContext());

            // Bind external data
            holder.bindExternalData(getStatus(immunization),
                    isHighlighted(immunization),
                    getActions(immunization),
                    getImmunizationName(immunization),
                    context);

            // Bind Inline Education to item if supported source exists
            if (getContext() instanceof IComponentHost && getContext() instanceof FragmentActivity) {
                // Inline education is bound only when the context is both an IComponentHost and a
                // FragmentActivity; otherwise the holder's education view keeps its previous
                // state.
                holder.bindInlineEducation(immunization.getInlineEducationSource(),
                        getPatientContext(),
                        (IComponentHost) getContext(),
                        (FragmentActivity) getContext());
            }
        } else if (item instanceof Screening) {
            // This cast holds because getItemViewType returned VIEW_TYPE_SCREENING for the same
            // entry, so onCreateViewHolder built a ScreeningViewHolder.
            Screening screening = (Screening) item;
            ((ScreeningViewHolder) holder).bindScreening(screening, context);
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("rawtypes")
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default label shares the notice branch, so any unrecognised view type also produces
        // the no-immunizations notice cell.
        switch (viewType) {
            case ViewTypes.VIEW_TYPE_NO_IMMUNIZATIONS:
            default: {
                View notice = LayoutInflater.from(context).inflate(R.layout.wp_hsu_no_immunizations_notice, parent, false);
                return new NoImmunizationsViewHolder(notice);
            }
            case ViewTypes.VIEW_TYPE_IMMUNIZATION: {
                // Immunization rows reuse the base adapter's standard cell, requested with view
                // type 0.
                return super.onCreateViewHolder(parent, 0);
            }
            case ViewTypes.VIEW_TYPE_SCREENING: {
                View screeningCell = LayoutInflater.from(context).inflate(R.layout.wp_hsu_screening, parent, false);
                return new ScreeningViewHolder(screeningCell);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // All binding goes through bindItem, so each holder must be an ItemViewHolder or this cast
        // throws.
        bindItem((ItemViewHolder) holder, position);
    }



    /**
     * @return The total number of the items.
     */
    @Override
    public int getItemCount() {
        // The count includes null and notice entries, since each one occupies a row.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are not rejected here; they fall through to the notice view type.
        AbstractSummaryItem item = (AbstractSummaryItem) items.get(position);
        // Returns a view type based on the instance of the item
        if (item != null) {
            if (item instanceof Immunization) {
                return ViewTypes.VIEW_TYPE_IMMUNIZATION;
            } else if (item instanceof Screening) {
                return ViewTypes.VIEW_TYPE_SCREENING;
            }
        }

        // For the no-immunizations notice
        return ViewTypes.VIEW_TYPE_NO_IMMUNIZATIONS;
    }


    @Override
    public String getPrimaryText(Object item) {
        // For entries that are not Immunization objects, this and the next two overrides all yield
        // empty text.
        return buildDateText((AbstractSummaryItem) item);
    }

    @Override
    public String getTitle(Object item) {
        return getImmunizationName((AbstractSummaryItem) item);
    }

    @Override
    public String getSecondaryText(Object item) {
        return buildDescription((AbstractSummaryItem) item);
    }


    /**
     * Joins the name, dates and status with newlines, skipping blank parts. For example, a name
     * "Flu", one date D and a blank status give "Flu\nD".
     */
    public String buildDescription(AbstractSummaryItem item) {
        String description = getImmunizationName(item);
        String additionalInfo = buildDateText(item);
        String statusText = getStatus(item);

        if (!StringUtils.isNullOrWhiteSpace(additionalInfo)) {
            description += "\n" + additionalInfo;
        }

        if (!StringUtils.isNullOrWhiteSpace(statusText)) {
            description += "\n" + statusText;
        }

        return description;
    }

    /**
     * The first date is formatted alone, and every later date is prefixed with the primary list
     * separator, so three dates become D1 sep D2 sep D3 with no trailing separator. No dates, or a
     * non-Immunization entry, gives "".
     */
    public String buildDateText(AbstractSummaryItem item) {
        String itemDate = "";

        if (item != null && item instanceof Immunization) {
            Immunization immunization = (Immunization) item;
            if (immunization.getDates().size() > 0) {
                StringBuilder dateList = new StringBuilder();
                // Each entry of getDates is cast to Date, so a non-Date element throws
                // ClassCastException.
                dateList.append(DateUtil.formatDate(context, (Date) immunization.getDates().get(0)));

                for (int i = 1; i < immunization.getDates().size(); i++) {
                    dateList.append(CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY))
                            .append(DateUtil.formatDate(context, (Date) immunization.getDates().get(i)));
                }

                itemDate = dateList.toString();
            }
        }

        return itemDate;
    }

    /**
     * A null item, a non-Immunization entry or a null name all yield "".
     */
    public String getImmunizationName(AbstractSummaryItem item) {
        String title = "";

        if (item != null && item instanceof Immunization) {
            Immunization immunization = (Immunization) item;
            if (immunization.getName() != null) {
                title = immunization.getName();
            }
        }

        return title;
    }
}
