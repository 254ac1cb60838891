// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the list adapter of the power mode picker: one row per walk-through, a check box (checked from
// the id-to-checked map) and the title.
package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class PowerModeAdapter extends BaseAdapter {
    private final Context context;
    private final List<WalkItem> items;
    private final Map<Long, Boolean> checkedState;

    public PowerModeAdapter(Context context, List<WalkItem> items, Map<Long, Boolean> checkedState) {
        this.context = context;
        this.items = items;
        this.checkedState = checkedState;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WalkItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return Long.parseLong(items.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            CheckBox checkBox = new CheckBox(context);
            checkBox.setId(R.id.abbi_walk_power_mode_check_box_view);
            // The row takes the click; the box only shows the state.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            row.addView(checkBox);
            row.addView(new TextView(context));
        }
        WalkItem item = items.get(position);
        ((CheckBox) row.getChildAt(0)).setChecked(Boolean.TRUE.equals(checkedState.get(getItemId(position))));
        ((TextView) row.getChildAt(1)).setText(item.getTitle());
        return row;
    }
}
