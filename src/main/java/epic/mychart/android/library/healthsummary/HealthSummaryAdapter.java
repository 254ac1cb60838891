/*
 * Base RecyclerView adapter that draws every element of a raw list into one shared cell layout,
 * leaving subclasses to supply the text for each item. When a row is bound, bindItem reads the
 * item at that position and collects its title, primary and secondary text, icon, status,
 * highlight and actions from overridable getters. It hands these to the holder and then calls
 * onBindItem so a subclass can add more.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.SessionContext;
import epic.mychart.android.library.prelogin.WebServer;

import java.util.List;

/**
 * The adapter for health summary lists.
 */
public abstract class HealthSummaryAdapter extends RecyclerView.Adapter {
    /**
     * The adapter keeps the list reference given to the constructor. bindItem reads it by position
     * and getItemCount reports its size.
     */
    public List items;
    public PatientContext patientContext;

    public HealthSummaryAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

        // Resolved once, from the session's current server, user and patient. A later change of
        // patient in the session is not seen by an adapter that already exists.
        this.patientContext = ContextProvider.get().getContext(WebServer.currentServer, SessionContext.getCurrentUser(), SessionContext.getCurrentPatient());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same cell layout. attachToRoot is false because RecyclerView
        // attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.wp_hsu_cell, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract String getTitle(Object item);
    public abstract String getPrimaryText(Object item);
    public abstract String getSecondaryText(Object item);
    /**
     * Status, highlight, actions and icon have defaults (empty text, false, null, resource id 0),
     * so a subclass overrides only what its rows show.
     */
    public String getStatus(Object item) {
        return "";
    }

    public boolean isHighlighted(Object item) {
        return false;
    }

    public List getActions(Object item) {
    	return null;
    }

    public int getIconResId(Object item) {
        return 0;
    }

    /**
     * Called after the standard data is bound; subclasses may bind additional data to the holder.
     */
    public void onBindItem(Object item, ItemViewHolder holder) {    }

    public void bindItem(ItemViewHolder holder, int position) {
        Object item = items.get(position);
        holder.bindTitle(getTitle(item), getPrimaryText(item), getSecondaryText(item));
        holder.setIconResource(getIconResId(item), getContext());
        // getTitle is called a second time here, so an override should return the same value for
        // the same item.
        holder.bindExternalData(getStatus(item),isHighlighted(item), getActions(item), getTitle(item), context);
        // Runs after the standard bindings, so a subclass can overwrite anything set above.
        onBindItem(item, holder);
    }
    
    public PatientContext getPatientContext() {
        return this.patientContext;
    }
    
    public Context getContext() {
        return this.context;
    }

    public Context context;
}
