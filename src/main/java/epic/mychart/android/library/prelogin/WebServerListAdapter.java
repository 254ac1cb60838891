/*
 * Turns a map from group name to servers into an expandable list. Group names are sorted with a
 * locale collator and kept in two parallel lists, names and server lists, so index i of groups
 * matches index i of children. Group rows show the name, right-aligned when the right-to-left
 * resource flag is set. Server rows reuse recycled views and are filled by a WebServerItemBinder.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import epic.mychart.android.library.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adapter that creates an expandable list from a web servers list
 *
 */
public class WebServerListAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final WebServerItemBinder itemBinder;
    public final int itemLayout;
    /**
     * Parallel to groups. Only groups with at least one server get an entry, so both lists always
     * have the same length.
     */
    public final List<List<WebServer>> children;
    public final List<String> groups;


    public WebServerListAdapter(Context context, Map<String, List<WebServer>> serversList) {
        children = new ArrayList<>();
        groups = new ArrayList<>();

        //Creates variables
        this.context = context;
        itemLayout = R.layout.wp_web_server_list_item;
        itemBinder = new WebServerItemBinder();

        ArrayList<String> groupNames = new ArrayList<>(serversList.keySet());

        // Secondary strength ignores case but keeps accents, and canonical decomposition makes
        // composed and decomposed accented letters compare equal. For example, "north" and "North"
        // sort as equal, while "é" still differs from "e".
        final Collator instance = Collator.getInstance(Locale.getDefault()); // Get a Collator for the current locale
        instance.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        instance.setStrength(Collator.SECONDARY);

        Collections.sort(groupNames, instance);

        //Create the list of children
        for (String groupName : groupNames) {
            List<WebServer> groupItems = serversList.get(groupName);
            // Empty groups are dropped. A group name mapped to null throws NullPointerException
            // here.
            if (!groupItems.isEmpty()) {
                int size = children.size();
                children.add(size, new ArrayList<WebServer>());
                groups.add(groupName);
                for (WebServer server : groupItems) {
                    children.get(size).add(server);
                }
            }
        }
    }

    // Methods ////////////////////////////////////

    // Overrides
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition).hashCode();
    } // id is hashcode of item

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a null convertView triggers a fresh inflation. A recycled row is reused, and the
        // binder overwrites its content.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemLayout, null);
        }

        // Get item
        WebServer item = children.get(groupPosition).get(childPosition);

        itemBinder.bindView(childPosition, convertView, item);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).hashCode(); // id is hashcode of group name
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wp_expandable_list_group, parent, false);
            // The title TextView is stored as the view's tag, so recycled group rows skip the
            // findViewById lookup.
            convertView.setTag(convertView.findViewById(R.id.ExpandableListGroup_Title));
        }
        ((TextView) convertView.getTag()).setText(groups.get(groupPosition)); // Set text
        // The alignment comes from a resource boolean, so every group row gets the same gravity.
        if (context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            ((TextView) convertView.getTag()).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from hashCode values, which can collide, so they are not declared stable.
        return false;
    }
}
