package epic.mychart.android.library.messages;

/**
 * A link found in a message body: where its display text sits in the rewritten body, what it
 * links to, and whether it is an epichttp (in-app) link rather than an anchor tag.
 */
public class LinkMatch {
    public final int start;
    public final int end;
    public final String linkValue;
    public final boolean epicLink;

    public LinkMatch(int start, int end, String linkValue, boolean epicLink) {
        this.start = start;
        this.end = end;
        this.linkValue = linkValue;
        this.epicLink = epicLink;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getLinkValue() {
        return linkValue;
    }

    public boolean isEpicLink() {
        return epicLink;
    }
}
