/*
 * Shows the walk items held by the session store as a checkable list and tracks the ticked ones by
 * numeric id. Each row click toggles that id in checkedState: unchecking removes the entry and
 * checking stores true, so within this file the map's size is the checked count. That count is
 * sent to selectionListener. onAttach requires the host to implement WalkSelectionHost.Callback.
 * onCreate loads the items, then builds the views, the header and the list. getCheckedIds and
 * getCheckedItems read the current selection back out.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerModeFragment extends BaseListFragment {
    public PowerModeSheet.OnCountChangedListener selectionListener;

    public void setSelectionListener(PowerModeSheet.OnCountChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads store the same host as context and as callback, and fail with
        // ClassCastException when the host lacks the callback.
        context = activity;
        try {
            callback = (WalkSelectionHost.Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            callback = (WalkSelectionHost.Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    public long[] getCheckedIds() {
        ArrayList<Long> longList = new ArrayList<Long>();

        for (Map.Entry<Long,Boolean> entry : checkedState.entrySet()) {
            // Only entries with value true count, so an id mapped to false is left out.
            if (entry.getValue()) {
                longList.add(entry.getKey()) ;
            }
        }

        long[] ret = new long[longList.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = longList.get(i);
        }
        return ret;

    }

    public HashMap<Long, String> getCheckedItems() {
        HashMap<Long, String> availableItmes = new HashMap<>();
        if (items != null) {
            for (WalkItem availableItem : items) {
                // Ids must parse as longs, or this throws NumberFormatException.
                availableItmes.put(Long.parseLong(availableItem.getId()), availableItem.getTitle());
            }
        }
        HashMap<Long, String> checkedItems = new HashMap<>();
        for (Map.Entry<Long, Boolean> checkedItmeId : checkedState.entrySet()) {
            if (checkedItmeId.getValue())
                checkedItems.put(checkedItmeId.getKey(), availableItmes.get(checkedItmeId.getKey()));
        }
        return checkedItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = SessionStore.getInstance().getWalkItems();
        initViews();
        initHeader();
        setupList();


    }

    public final void setupList() {
        if (this.items != null) {
            // Without items no adapter is built, but the click listener is still attached to an
            // existing list view.
            this.adapter = new PowerModeAdapter(context, (List<WalkItem>) items, checkedState);
        }

        if (listView != null) {
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//add or remove from checked hashmap
            boolean checked;
            // If the items or the clicked entry are missing, id 0 is toggled instead.
            Long itemId = 0l;
            if (items != null && items.get(position) != null)
                itemId = Long.parseLong(items.get(position).getId());
            if (checkedState.containsKey(itemId)) {
                checked = checkedState.get(itemId);
                if (checked) {//wasChecked
                    checkedState.remove(itemId);
                } else {
                    checkedState.put(itemId, true);
                }
                checked = !checked;
            } else {//Not checked
                checked = true;
                checkedState.put(itemId, checked);
            }

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.abbi_walk_power_mode_check_box_view);

            checkBox.setChecked(checked);

            if (selectionListener != null) {
                // Reports the map size, which counts checked ids because unchecked ones are
                // removed above.
                selectionListener.onCountChanged(checkedState.size());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Returns an empty placeholder view when no root view was built in onCreate.
            return new View(getContext());
        }
        return rootView;
    }

}
