package epic.mychart.android.library.customobjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items read from a list element of an XML response (web servers of the phonebook, coverages,
 * medications...), in document order.
 */
public class PhonebookResult<T> {
    private ArrayList<T> items = new ArrayList<>();
    private Map<String, String> properties = new HashMap<>();
    private Map<String, String> webServerMap;

    public PhonebookResult() {
    }

    public PhonebookResult(int initialCapacity) {
        items = new ArrayList<>(initialCapacity);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void add(T item) {
        items.add(item);
    }

    public void setResults(List<T> results) {
        items = results == null ? new ArrayList<>() : new ArrayList<>(results);
    }

    public ArrayList<T> getResults() {
        return items;
    }

    public ArrayList<T> getWebServers() {
        return items;
    }

    public ArrayList<T> getEntries() {
        return items;
    }

    public ArrayList<T> getServers() {
        return items;
    }

    public ArrayList<T> getAdvisories() {
        return items;
    }

    public ArrayList<T> getFeatures() {
        return items;
    }

    /** Extra values that came with the list (e.g. paging flags). */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties == null ? new HashMap<>() : properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /** Whether the list holds anything to show. */
    public boolean isValid() {
        return !items.isEmpty();
    }

    /** The phonebook's servers as orgId to server XML, when the reader kept them. */
    public Map<String, String> getWebServerMap() {
        return webServerMap;
    }

    public void setWebServerMap(Map<String, String> webServerMap) {
        this.webServerMap = webServerMap;
    }

    public int size() {
        return items.size();
    }
}
