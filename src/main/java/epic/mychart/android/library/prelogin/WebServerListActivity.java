/*
 * Loads the phonebook's organizations and shows them as an expandable list grouped by first
 * letter, filtered by a country spinner and a search field. loadData fills servers on the UI
 * thread and sets loaded; once data is ready, setupCountries builds the country choice and
 * showServers rebuilds the whole list, and later search edits and country picks call showServers
 * again. A child click hands the WebServer to onServerSelected, which OrgSelectionActivity
 * overrides to log in instead of returning the choice.
 */
package epic.mychart.android.library.prelogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.PhonebookResult;
import epic.mychart.android.library.customobjects.ServiceError;
import epic.mychart.android.library.prelogin.phonebook.PhonebookCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Every organization of the phonebook, grouped by the first letter of its name, to pick one from.
 * The list can be narrowed to a country and searched by name, brand, location or mnemonic. The
 * picked organization is returned to the caller.
 */
public class WebServerListActivity extends PreLoginMyChartActivity {

    /** The extra the picked WebServer is returned in. */
    public static final String EXTRA_SELECTED_SERVER = "epic.mychart.android.library.prelogin.PreferredProvidersActivity.Extra_addorgid";

    private final List<WebServer> servers = new ArrayList<>();
    private final ArrayList<String> countries = new ArrayList<>();
    /**
     * Set only after the phonebook arrives; search edits before that are ignored, so typing early
     * does not build the list.
     */
    private boolean loaded;
    /** The country shown, or null for all. */
    private String selectedCountry;

    private ExpandableListView listView;
    private EditText searchField;
    private Spinner countrySpinner;
    private View loadingView;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_web_server_list);
        setTitle(R.string.wp_web_server_list_title);
    }

    @Override
    public void setupViews() {
        listView = findViewById(R.id.WebServerList_List);
        searchField = findViewById(R.id.WebServerList_Search);
        countrySpinner = findViewById(R.id.WebServerList_Countries);
        loadingView = findViewById(R.id.WebServerList_Loading);
        emptyView = findViewById(R.id.WebServerList_Empty);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loaded) {
                    showServers();
                }
            }
        });
        listView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            WebServer server = (WebServer) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            onServerSelected(server);
            return true;
        });
    }

    @Override
    public void loadData() {
        PhonebookCache.getPhonebook(this, new PhonebookCache.PhonebookCallback() {
            @Override
            public void onPhonebookLoaded(PhonebookResult<WebServer> phonebookResult, boolean fromCache, boolean isUpdated) {
                // runOnUiThread runs this on the UI thread whichever thread the callback arrives
                // on, so servers and the views are only touched there.
                runOnUiThread(() -> {
                    // Cleared first so a repeated callback replaces the servers rather than
                    // appending to them.
                    servers.clear();
                    servers.addAll(phonebookResult.getWebServers());
                    loaded = true;
                    onDataReady();
                });
            }

            @Override
            public void onError(ServiceError error) {
                runOnUiThread(() -> {
                    loadingView.setVisibility(View.GONE);
                    onPhonebookError(error);
                });
            }
        });
    }

    @Override
    public boolean isDataLoaded() {
        return loaded;
    }

    @Override
    public void onDataLoaded() {
        loadingView.setVisibility(View.GONE);
        setupCountries();
        showServers();
    }

    /** Offers the country choice when the phonebook spans more than one country. */
    private void setupCountries() {
        // A TreeSet drops duplicates and sorts the names, so each country is offered once in
        // String order; servers without a country add none.
        TreeSet<String> found = new TreeSet<>();
        for (WebServer server : servers) {
            if (server.getCountry() != null && !server.getCountry().isEmpty()) {
                found.add(server.getCountry());
            }
        }
        countries.clear();
        countries.addAll(found);
        // With zero or one country the spinner is hidden and selectedCountry is left as it was,
        // which while still null shows every server.
        if (countries.size() < 2) {
            countrySpinner.setVisibility(View.GONE);
            return;
        }
        countrySpinner.setVisibility(View.VISIBLE);
        countrySpinner.setAdapter(new CountryAdapter(this, countries));
        // Keeps an earlier choice if it is still offered; otherwise indexOf gives -1 and the first
        // country is taken. With countries [Canada, Mexico] and no earlier choice, Canada is
        // selected, so once the spinner shows, the list is always narrowed to one country.
        int selected = selectedCountry == null ? 0 : Math.max(0, countries.indexOf(selectedCountry));
        countrySpinner.setSelection(selected);
        selectedCountry = countries.get(selected);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = countries.get(position);
                showServers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Lists the servers of the chosen country that match the search, best matches first. */
    private void showServers() {
        String query = searchField.getText().toString().trim();
        List<WebServer> matches = new ArrayList<>();
        for (WebServer server : servers) {
            // Servers with no country never match a chosen country.
            if (selectedCountry != null && !selectedCountry.equals(server.getCountry())) {
                continue;
            }
            if (!query.isEmpty() && server.getBestSearchRank(query) == WebServer.CustomerSearchRank.NO_MATCH) {
                continue;
            }
            matches.add(server);
        }
        if (!query.isEmpty()) {
            // List.sort is stable, so servers of equal rank keep their phonebook order; lower
            // ordinals come first.
            matches.sort(Comparator.comparing((WebServer server) -> server.getBestSearchRank(query).ordinal()));
        }

        // A LinkedHashMap keeps groups in the order their first server appears, so with a search
        // the groups follow the best match rather than the alphabet.
        Map<String, List<WebServer>> groups = new LinkedHashMap<>();
        for (WebServer server : matches) {
            String name = server.getOrganizationName() == null ? "" : server.getOrganizationName().trim();
            // A name such as "Alpha Health" goes under "A"; one starting with a digit or symbol,
            // or a blank name, goes under "#". The upper case follows the device locale.
            String group = !name.isEmpty() && Character.isLetter(name.charAt(0))
                    ? name.substring(0, 1).toUpperCase(Locale.getDefault()) : "#";
            groups.computeIfAbsent(group, key -> new ArrayList<>()).add(server);
        }
        // A new adapter each time, with every group expanded so all matches show at once.
        WebServerListAdapter adapter = new WebServerListAdapter(this, groups);
        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        emptyView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Returns the picked organization to the caller. */
    public void onServerSelected(WebServer server) {
        Intent result = new Intent();
        // putExtra needs WebServer to be Parcelable or Serializable; the caller reads it back
        // under EXTRA_SELECTED_SERVER.
        result.putExtra(EXTRA_SELECTED_SERVER, server);
        setResult(RESULT_OK, result);
        finish();
    }
}
