package epic.mychart.android.library.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * A web view embedded in a screen (e.g. an HTML message body), with a header naming the linked
 * organization the content comes from when there is one.
 */
public class InlineWebViewContainer extends LinearLayout {

    private final WebView webView;
    @Nullable
    private final String organizationId;

    /**
     * @param fitContent whether the web view takes the height of its content instead of filling
     *                   the container
     */
    public InlineWebViewContainer(Context context, boolean fitContent) {
        this(context, fitContent, null, null, null);
    }

    public InlineWebViewContainer(Context context, boolean fitContent, @Nullable String organizationName,
                                  @Nullable String organizationId, @Nullable String organizationImageUrl) {
        super(context);
        setOrientation(VERTICAL);
        this.organizationId = organizationId;
        if (organizationName != null && !organizationName.trim().isEmpty()) {
            TextView header = new TextView(context);
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding);
            header.setText(organizationName);
            addView(header);
        }
        webView = createWebView(context);
        int height = fitContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static WebView createWebView(Context context) {
        WebView view = new WebView(context);
        view.getSettings().setJavaScriptEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        return view;
    }

    /** The linked organization the content belongs to; null for the user's own. */
    @Nullable
    public String getOrganizationId() {
        return organizationId;
    }

    /** Shows the HTML. */
    public void loadHtml(String html) {
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    public WebView getWebView() {
        return webView;
    }
}
