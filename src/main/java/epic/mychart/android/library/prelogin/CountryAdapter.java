/*
 * Supplies the rows of a country picker list from a list of country codes. For each position it
 * fills a label with the country's display name and an image with its flag resource, both looked
 * up from the code at that position.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.DeviceUtils;

import java.util.ArrayList;

public class CountryAdapter extends ArrayAdapter<String> {
    public final Context context;
    public final ArrayList<String> countries;

    public CountryAdapter(Context context, ArrayList<String> countries) {
        // The same row layout is handed to the base adapter, but getView below builds every row
        // itself.
        super(context, R.layout.wp_web_server_countries, countries);
        this.context = context;
        this.countries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so a new row is inflated on every call; passing false leaves
        // attaching the row to the list view.
        View item = inflater.inflate(R.layout.wp_web_server_countries, parent, false);

        TextView name = item.findViewById(R.id.wp_countryLabel);
        ImageView flag = item.findViewById(R.id.wp_countryFlag);
        String country = countries.get(position);
        name.setText(DeviceUtils.getCountryName(country));
        flag.setImageResource(DeviceUtils.getCountryFlagResource(country));

        return item;
    }
}
