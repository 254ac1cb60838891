package epic.mychart.android.library.prelogin;

import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;

/**
 * Fills a row of the server list (wp_web_server_list_item) with an organization: its name and,
 * below it, the name its patient portal goes by.
 */
public class WebServerItemBinder {

    public void bindView(int position, View view, WebServer server) {
        TextView name = view.findViewById(R.id.WebServerListItem_Name);
        name.setText(server.getOrganizationName());

        TextView brand = view.findViewById(R.id.WebServerListItem_Brand);
        String brandName = server.getMyChartBrandName();
        boolean showBrand = brandName != null && !brandName.isEmpty() && !brandName.equals(server.getOrganizationName());
        brand.setText(showBrand ? brandName : "");
        brand.setVisibility(showBrand ? View.VISIBLE : View.GONE);
    }
}
