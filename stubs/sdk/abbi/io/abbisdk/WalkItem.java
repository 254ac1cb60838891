// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: a walk-through of the app (id and title). Only the members called.
package abbi.io.abbisdk;

public class WalkItem {
    private final String id;
    private final String title;

    public WalkItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
