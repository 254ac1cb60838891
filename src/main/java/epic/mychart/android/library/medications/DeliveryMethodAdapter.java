/*
 * Adapts a list of DeliveryMethod to single-choice rows. When the notice text is not empty, it
 * takes position 0 as a disabled plain row and shifts every method down by one. selectedIndex is
 * kept in adapter positions, not in method indexes, and getView compares it with the row position.
 * setSelectedIndex only stores the value and does not call notifyDataSetChanged, so rows already
 * shown keep their checked state until they are drawn again.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

/**
 * The choice of delivery methods in the refill screen's dialog, with the pharmacy notice above them
 * when there is one. The selected method is checked.
 */
public class DeliveryMethodAdapter extends BaseAdapter {
    private final Context context;
    private final List<DeliveryMethod> methods;
    private final String notice;
    private int selectedIndex;

    public DeliveryMethodAdapter(Context context, List<DeliveryMethod> methods, String notice, int selectedIndex) {
        this.context = context;
        this.methods = methods;
        this.notice = notice;
        this.selectedIndex = selectedIndex;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no notice.
     */
    private boolean hasNotice() {
        return !TextUtils.isEmpty(notice);
    }

    @Override
    public int getCount() {
        // For example, three methods with a notice give 4 rows, and without one give 3.
        return methods.size() + (hasNotice() ? 1 : 0);
    }

    /** The delivery method at the position, or the notice text at the top. */
    @Override
    public Object getItem(int position) {
        if (hasNotice()) {
            // With a notice, position 1 maps to the first method, methods.get(0).
            return position == 0 ? notice : methods.get(position - 1);
        }
        return methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The notice row cannot be selected; every method row can.
        return !(hasNotice() && position == 0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof String) {
            // The notice gets a new TextView each time, and convertView is not reused for it.
            TextView noticeView = new TextView(context);
            noticeView.setText((String) item);
            return noticeView;
        }
        // A recycled notice TextView is not a CheckedTextView, so it fails this test and a fresh
        // single-choice row is inflated instead.
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        row.setText(MedicationTextFormatter.getDeliveryMethodText(context, ((DeliveryMethod) item).getType()));
        // Because selectedIndex counts the notice row, the first method is checked when it is 1
        // with a notice, and when it is 0 without one.
        row.setChecked(position == selectedIndex);
        return row;
    }
}
