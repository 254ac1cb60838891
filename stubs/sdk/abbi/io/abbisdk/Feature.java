// Stand-in for part of the ABBI (WalkMe) in-app guidance SDK (abbi.io.abbisdk), not served by Maven
// Central: a UI feature (element) the editor can capture. Only the members called.
package abbi.io.abbisdk;

public class Feature {
    private final String id;
    private final ElementInfo elementInfo;
    private final boolean viewless;

    public Feature(String id, ElementInfo elementInfo, boolean viewless) {
        this.id = id;
        this.elementInfo = elementInfo;
        this.viewless = viewless;
    }

    public String getId() {
        return id;
    }

    public ElementInfo getElementInfo() {
        return elementInfo;
    }

    public boolean isViewless() {
        return viewless;
    }
}
