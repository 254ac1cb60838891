package epic.mychart.android.library.customadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Simplified ArrayAdapter allowing you to specify getView behavior without worrying about view caching to minimize
 * inflation.
 */
public abstract class LayoutArrayAdapter extends ArrayAdapter
{
    public Context context;
    public int layoutResId;
    public List items;
    /**
     * Holds the tag of the view handled by the latest getView call. It is overwritten on every
     * call, so read it only inside the bind hooks.
     */
    public Object viewTag;

    public LayoutArrayAdapter(Context context, int layoutResId, List objects) {
        super(context, layoutResId, objects);
        this.items = objects;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * Override to bind data to the layout provided in the constructor (if you are returning a non-null viewTag value
     * from createViewTag, otherwise, described below).
     * @param position The position index of the view
     * @param item The item to bind to the view
     * @param viewTag The viewTag to optimize performance by reducing lookups (cannot be null)
     * @param context The context (useful for lookups)
     */
    public void bindItemWithTag(int position, Object item, Object viewTag, Context context) {}

    /**
     * Override to bind data to the layout provided in the constructor (if you are returning a null ViewTag value from
     * createViewTag.  Otherwise, override bindItemWithTag to prevent unnecessary findViewById calls
     * @param position The position index of the view
     * @param item The item to bind to the view
     * @param view The View to bind data to.
     */
    public void bindItem(int position, Object item, View view) {}

    /**
     * Allows you to create a value which will be place into the view's tag.  By default, null is returned and no object
     * is placed in the tag.
     * @param view The View whose tag we are going to set
     * @return The ViewTag you wish to bind to the View
     */
    public Object createViewTag(View view) { return null; }

    @Override
    public View getView(int position, View convertViewto, ViewGroup parent) {
        View v = convertViewto;
        // A null convertView means there is nothing to recycle. Only then is the row inflated and
        // its tag created, so createViewTag runs once per row view.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false lets the layout's own params resolve against
            // the list, while leaving the list to add the row.
            v = vi.inflate(layoutResId, parent, false);
            viewTag = createViewTag(v);
            if (viewTag != null) {
                v.setTag(viewTag);
            }
        } else {
            // A recycled row keeps the tag set when it was inflated. If createViewTag returned
            // null then, this is null and bindItem is used instead.
            viewTag = v.getTag();
        }

        if (viewTag != null) {
            bindItemWithTag(position, items.get(position), viewTag, v.getContext());
        } else {
            bindItem(position, items.get(position), v);
        }

        return v;
    }
}
