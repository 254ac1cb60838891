/*
 * Binds the caller's list of WebServer organizations to list rows and holds the state a
 * drag-to-reorder needs. A drag runs as startDrag, any number of moveItem calls, then finishDrag;
 * these calls update the shared list or draggedPosition and ask for a rebind, and getView marks
 * the row at draggedPosition as activated. Logos load asynchronously, so each row tags its logo
 * view with the organization's id and applies a finished load only if the tag still matches.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

import java.util.List;

/**
 * The rows of the user's organizations: logo and name, and in edit mode a delete button and a
 * drag handle. The list given is the caller's own list; moves change it in place.
 */
public class OrganizationListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied, so moveItem reorders the caller's own list and the caller
     * sees the new order.
     */
    private final List<WebServer> organizations;
    private boolean editMode;
    /** The row being dragged, or -1. */
    private int draggedPosition = -1;

    public OrganizationListAdapter(Context context, List<WebServer> organizations, boolean editMode) {
        this.context = context;
        this.organizations = organizations;
        this.editMode = editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Marks the row at this position as the one being dragged. */
    public void startDrag(int position) {
        draggedPosition = position;
        notifyDataSetChanged();
    }

    /** Moves the organization at from to position to, shifting the rows between. */
    public void moveItem(int from, int to) {
        // Out-of-range or equal positions change nothing and trigger no rebind.
        if (from < 0 || to < 0 || from >= organizations.size() || to >= organizations.size() || from == to) {
            return;
        }
        // Remove then insert shifts the rows between by one: moving from 3 to 1 puts the item at 1
        // and pushes the old items at 1 and 2 to 2 and 3.
        WebServer moved = organizations.remove(from);
        organizations.add(to, moved);
        // The dragged marker follows the moved row so the highlight stays on it.
        draggedPosition = to;
        notifyDataSetChanged();
    }

    public void finishDrag() {
        draggedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return organizations.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < organizations.size() ? organizations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem, an out-of-range position here throws from List.get.
        return organizations.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.wp_organization_list_item, parent, false);
        }
        WebServer organization = organizations.get(position);

        TextView name = row.findViewById(R.id.OrganizationListItem_Name);
        name.setText(organization.getOrganizationName());

        ImageView logo = row.findViewById(R.id.OrganizationListItem_Logo);
        // Cleared first because a recycled row still shows the previous organization's logo; with
        // a blank URL or a failed load it stays empty.
        logo.setImageDrawable(null);
        logo.setTag(organization.getOrgId());
        String logoUrl = organization.getOrgLoginLogoUrl();
        if (!StringUtils.isNullOrWhiteSpace(logoUrl)) {
            ImageLoader.loadImage(context, (ICacheableImageDataSource) () -> logoUrl, new IImageLoaderListener() {
                @Override
                public void onImageLoaded(BitmapDrawable drawable, IImageDataSource source) {
                    // The row may have been reused for another organization meanwhile.
                    if (organization.getOrgId() != null && organization.getOrgId().equals(logo.getTag())) {
                        logo.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onImageLoadFailed(IImageDataSource source) {
                }
            });
        }

        int editVisibility = editMode ? View.VISIBLE : View.GONE;
        row.findViewById(R.id.OrganizationListItem_Delete).setVisibility(editVisibility);
        row.findViewById(R.id.OrganizationListItem_DragHandle).setVisibility(editVisibility);
        // Only the dragged row is activated; -1 matches no position.
        row.setActivated(position == draggedPosition);
        return row;
    }
}
