package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes the tiles of the activities grid: each tile shows its entry's title (and icon) with the
 * count of its alerts, and opens the entry's feature when tapped. The entry is kept on the view.
 */
public class ActivityItemAdapter {

    private static final int ITEM_TAG_KEY = R.id.wp_activity_item_tag;

    private final Activity activity;
    private final List items;

    public ActivityItemAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public int getCount() {
        return items.size();
    }

    /** The entry a tile made by this adapter shows; null for another view. */
    public static Object getItemFromView(View view) {
        return view == null ? null : view.getTag(ITEM_TAG_KEY);
    }

    /**
     * Makes (or, given a view to reuse, refills) the tile of the entry at the position.
     */
    public View createView(int position, View convertView, ViewGroup parent) {
        TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        Object item = items.get(position);
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        tile.setPadding(padding, padding, padding, padding);
        tile.setGravity(Gravity.CENTER);
        tile.setTag(ITEM_TAG_KEY, item);
        if (item instanceof ActivityItemView) {
            ActivityItemView view = (ActivityItemView) item;
            tile.setText(view.title);
            tile.setCompoundDrawablesWithIntrinsicBounds(0, view.iconResource, 0, 0);
        } else if (item instanceof ISpringboardItem) {
            ISpringboardItem springboardItem = (ISpringboardItem) item;
            tile.setText(springboardItem.getTitle());
            tile.setCompoundDrawablesWithIntrinsicBounds(null, springboardItem.getIcon(activity), null, null);
        }
        tile.setOnClickListener(v -> launch(getItemFromView(v)));
        return tile;
    }

    /**
     * Shows the visible alert count of the tile's alert type (from countsByType) after its title.
     */
    public void updateCount(View view, Map countsByType) {
        Object item = getItemFromView(view);
        if (!(item instanceof ActivityItemView) || !(view instanceof TextView)) {
            return;
        }
        ActivityItemView activityItem = (ActivityItemView) item;
        Object count = activityItem.alertType == null || countsByType == null ? null : countsByType.get(activityItem.alertType);
        int value = count instanceof Integer ? (Integer) count : 0;
        ((TextView) view).setText(value > 0 ? activityItem.title + " (" + value + ")" : activityItem.title);
    }

    private void launch(Object item) {
        Intent intent = null;
        if (item instanceof ActivityItemView) {
            intent = ((ActivityItemView) item).createIntent(activity);
        } else if (item instanceof ISpringboardItem) {
            intent = ((ISpringboardItem) item).createLaunchIntent(activity);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
