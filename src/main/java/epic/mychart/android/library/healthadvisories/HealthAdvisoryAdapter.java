/*
 * Shows a single RecyclerView list of health advisories in which DummyHealthAdvisory entries act
 * as section headers and every other entry is an advisory row. getItemViewType picks the view type
 * from the entry's class. onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder fills it: a header gets a label from its due state, and a row gets texts, a
 * status color and actions through bindAdvisoryItem. Positions map one to one onto the advisories
 * list, so headers must already sit in the list where they should appear.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.util.MutableInt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;

import java.util.List;

/**
 * An adapter class used for loading health advisories and their section headers.
 */
public class HealthAdvisoryAdapter extends RecyclerView.Adapter
{
    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private static final int TYPE_ADVISORY_ITEM = 0;
    private static final int TYPE_ADVISORY_HEADER = 1;

    public final Context context;
    /**
     * Read by position in every callback, and getItemCount is its size, so header entries count as
     * rows.
     */
    public final List<HealthAdvisory> advisories;

    public HealthAdvisoryAdapter(Context context, List<HealthAdvisory> advisories)
    {
        this.context = context;
        this.advisories = advisories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater designInflater = LayoutInflater.from(context);

        switch (viewType)
        {
            case TYPE_ADVISORY_HEADER:
                // attachToRoot is false because RecyclerView adds the returned view to the parent
                // itself; the parent still supplies the layout params.
                View headerItemView = designInflater.inflate(R.layout.wp_had_header, parent, false);
                viewHolder = new HealthAdvisoryHeaderHolder(headerItemView);
                break;
            case TYPE_ADVISORY_ITEM:
                View itemView = designInflater.inflate(R.layout.wp_had_item, parent, false);
                viewHolder = new HealthAdvisoryViewHolder(itemView);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        HealthAdvisory healthAdvisory = advisories.get(position);
        // The type is recomputed from the same entry, so the casts below match the holder that
        // onCreateViewHolder built for this type.
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case TYPE_ADVISORY_HEADER:
                DummyHealthAdvisory dummyAdvisory = (DummyHealthAdvisory)healthAdvisory;
                HealthAdvisoryHeaderHolder headerHolder = (HealthAdvisoryHeaderHolder) holder;
                // Half the general padding dimension rounded to whole pixels, e.g. 4.5 becomes 5;
                // overdue headers are set without this adjustment.
                int topPadAdjustment = Math.round(context.getResources().getDimension(R.dimen.wp_general_padding_half));

                // States are checked in the order overdue, due, not due, pending, and the first
                // true one picks the header text; if none is true, the holder is left as it was.
                if (dummyAdvisory.isOverdue())
                {
                    headerHolder.setHeaderText(R.string.wp_advisory_over_due);
                }
                else if (dummyAdvisory.isDue())
                {
                    headerHolder.setHeaderText(R.string.wp_advisory_due, topPadAdjustment);
                }
                else if (dummyAdvisory.isNotDue())
                {
                    headerHolder.setHeaderText(R.string.wp_advisory_not_due, topPadAdjustment);
                }
                else if (dummyAdvisory.isPending()) {
                    headerHolder.setHeaderText(R.string.wp_advisory_pending, topPadAdjustment);
                }
                break;
            case TYPE_ADVISORY_ITEM:
                HealthAdvisoryViewHolder healthAdvisoryViewHolder = (HealthAdvisoryViewHolder) holder;

                String title = healthAdvisory.getTitle();
                HealthAdvisory.Status status = healthAdvisory.getStatus();

                StringBuilder lastDoneDate = new StringBuilder(HealthAdvisoryTextHelper.getLastDoneText(healthAdvisory, context));
                bindAdvisoryItem(healthAdvisoryViewHolder, title, healthAdvisory, status, lastDoneDate);
                        break;
        }
    }


    /**
     * Fills the item holder with the advisory's texts, status color and supported actions.
     */
    public final void bindAdvisoryItem(HealthAdvisoryViewHolder healthAdvisoryViewHolder, String title, HealthAdvisory advisory,
                                                      HealthAdvisory.Status status, StringBuilder lastDoneDate)
    {
        StringBuilder labelText = new StringBuilder();
        StringBuilder valueText = new StringBuilder();
        // Starts as the unknown-status color resource id; buildDisplayText receives this holder
        // and may replace the id, and whatever id it holds afterwards is resolved to a color
        // below.
        MutableInt holder = new MutableInt(R.color.wp_HealthAdvisory_Unknown);
        // labelText becomes the row's status text, and lastDoneDate is read only after this call,
        // so any change the helper makes to it reaches the holder.
        HealthAdvisoryTextHelper.buildDisplayText(advisory, context, labelText, valueText,holder,
                lastDoneDate);
        HealthAdvisoryUtils.HealthAdvisoryActions actionsSupported = HealthAdvisoryUtils.getSupportedActions(advisory);

        // Build Health Maintenance View Holder
        healthAdvisoryViewHolder.bind(title, lastDoneDate.toString(), labelText.toString(),
                context.getResources().getColor(holder.value, null),
                advisory.getId(), actionsSupported);
    }

    @Override
    public int getItemCount()
    {
        return advisories.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType = TYPE_ADVISORY_ITEM;

        // Any DummyHealthAdvisory, whatever its state, is a header; everything else is an item.
        if (advisories.get(position) instanceof DummyHealthAdvisory)
        {
            viewType = TYPE_ADVISORY_HEADER;
        }

        return viewType;
    }

}
