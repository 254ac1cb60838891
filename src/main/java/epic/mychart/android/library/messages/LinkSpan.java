package epic.mychart.android.library.messages;

import android.text.style.URLSpan;

/**
 * The span of an anchor link in a message body; a click opens its href.
 */
public class LinkSpan extends URLSpan {
    public LinkSpan(String url) {
        super(url);
    }
}
