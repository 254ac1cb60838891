// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the base of the SDK's list pickers: the host, the items and their checked state, the list view.
package abbi.io.abbisdk;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

public abstract class BaseListFragment extends Fragment {
    protected Context context;
    protected WalkSelectionHost.Callback callback;
    protected List<WalkItem> items;
    protected HashMap<Long, Boolean> checkedState = new HashMap<>();
    protected BaseAdapter adapter;
    protected ListView listView;
    protected View rootView;
    private LinearLayout container;

    protected void initViews() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        container.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        rootView = container;
    }

    protected void initHeader() {
        if (container == null) return;
        TextView header = new TextView(context);
        header.setText("Walk-Thrus");
        container.addView(header, 0);
    }
}
