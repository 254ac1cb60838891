package epic.mychart.android.library.customadapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.CheckableItem;

import java.util.List;

/**
 * A CheckedItemAdapter is an adapter used for establishing single-choice lists.  It works with a
 * CheckableItem interface which provides the name shown for each item.
 */
public class CheckedItemAdapter extends LayoutArrayAdapter
{

    /**
     * The root of the default row layout must be a CheckedTextView, since bindCheckedItem casts
     * the whole row to one.
     */
    public CheckedItemAdapter(Context context, List objects) {
        this(context, R.layout.wp_single_choice_list_item, objects);
    }
    public CheckedItemAdapter(Context context, int layoutResId, List objects) {
        super(context, layoutResId, objects);
    }

    @Override
    public void bindItem(int position, Object item, View view) {
        // Every item must implement CheckableItem, or this cast throws.
        bindCheckedItem(position, (CheckableItem)item, view);
    }

    public void bindCheckedItem(int position, CheckableItem item, View view) {
        CheckedTextView textView = (CheckedTextView)view;
        textView.setText(item.getName());
    }
}
