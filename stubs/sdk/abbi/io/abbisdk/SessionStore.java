// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: the SDK's store of editor sessions and walk-throughs. Only the members called; both are empty
// until filled (the SDK would fill them from its server).
package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<WalkItem> walkItems = new ArrayList<>();

    private SessionStore() {
    }

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    public synchronized Session getSession(String key) {
        return key == null ? null : sessions.get(key);
    }

    public synchronized List<WalkItem> getWalkItems() {
        return new ArrayList<>(walkItems);
    }
}
