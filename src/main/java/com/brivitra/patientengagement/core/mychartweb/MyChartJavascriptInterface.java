/*
 * Connects a MyChart page and its native host in both directions. Calls from the page arrive on
 * the WebView's JavaScript bridge thread, and onMain moves them to the UI thread before they reach
 * the Listener. Native queries and actions go through evaluate, which wraps each script in
 * try/catch and posts evaluateJavascript onto the view. The activity and the WebView are held
 * weakly. Once the WebView is gone, boolean queries answer false, the logout path is null and
 * actions do nothing.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * The bridge between a MyChart web page and its native host.
 * <p>
 * Pages call the {@link JavascriptInterface} methods (as <code>Android.*</code>); they reach the
 * {@link Listener} on the main thread. The host asks the page about its workflow (is there a
 * mobile close handler, a cancel or continue-later button, ...) through the
 * <code>checkIf*</code> methods, which answer asynchronously, and triggers page actions with the
 * <code>tryCall*</code> / action methods. The page side lives under <code>$$WP.Mobile</code>.
 */
public class MyChartJavascriptInterface {

    /** The native host of a MyChart web page. */
    public interface Listener {
        void onJavascriptRequestsClose();

        void onEpicPxMobileIntegrationReady();

        void setWebViewTitle(String title);

        void setWebViewStateChanged(String newState);

        void setSearchBarInputValue(String value);

        void focusSearchBarInput();

        void reenableCloseButton();

        void resetIdleTimer();

        default void disableCloseButton() {
        }

        default void setNavigationEnabled(boolean enabled) {
        }

        default void setIsShowingWebBlobHtmlFile(boolean isShowingWebBlobHtmlFile) {
        }

        default boolean isShowingWebBlobHtmlFile() {
            return false;
        }

        default void onActivity() {
        }
    }

    /**
     * Prefix used to build every script that reaches the page's mobile namespace.
     */
    private static final String MOBILE = "$$WP.Mobile";

    /**
     * Not final, so setActivity(Activity) can point the bridge at a new host activity; the weak
     * reference keeps the bridge from holding the activity in memory.
     */
    private WeakReference<Activity> activity;
    private final WeakReference<WebView> webView;
    private final Listener listener;

    public MyChartJavascriptInterface(@NonNull Activity activity, @NonNull WebView webView, @NonNull Listener listener) {
        this.activity = new WeakReference<>(activity);
        this.webView = new WeakReference<>(webView);
        this.listener = listener;
    }

    /** Tells the page the user is active (keeps its session timer in step with the app's). */
    public void setActivity() {
        // The && guard skips the call on pages that lack onNativeActivity; if $$WP itself is
        // undefined, the ReferenceError is caught by evaluate's wrapper.
        evaluate(MOBILE + ".onNativeActivity && " + MOBILE + ".onNativeActivity()", null);
    }

    public void setActivity(@NonNull Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    //region page -> native

    @JavascriptInterface
    public void requestClose() {
        onMain(listener::onJavascriptRequestsClose);
    }

    @JavascriptInterface
    public void epicPxMobileIntegrationReady() {
        onMain(listener::onEpicPxMobileIntegrationReady);
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        onMain(() -> listener.setWebViewTitle(title));
    }

    @JavascriptInterface
    public void setState(final String state) {
        onMain(() -> listener.setWebViewStateChanged(state));
    }

    @JavascriptInterface
    public void setSearchBarValue(final String value) {
        onMain(() -> listener.setSearchBarInputValue(value));
    }

    @JavascriptInterface
    public void focusSearchBar() {
        onMain(listener::focusSearchBarInput);
    }

    @JavascriptInterface
    public void enableCloseButton() {
        onMain(listener::reenableCloseButton);
    }

    @JavascriptInterface
    public void disableCloseButton() {
        onMain(listener::disableCloseButton);
    }

    @JavascriptInterface
    public void setNavigationEnabled(final boolean enabled) {
        onMain(() -> listener.setNavigationEnabled(enabled));
    }

    @JavascriptInterface
    public void setIsShowingWebBlobHtmlFile(final boolean showing) {
        onMain(() -> listener.setIsShowingWebBlobHtmlFile(showing));
    }

    @JavascriptInterface
    public void userActivity() {
        // Both callbacks run in one UI-thread runnable, with the idle timer reset first.
        onMain(() -> {
            listener.resetIdleTimer();
            listener.onActivity();
        });
    }

    //endregion

    //region native -> page

    public void checkIfMobileCloseImplemented(ValueCallback<Boolean> callback) {
        // Each checkFunction query is true only when $$WP.Mobile exists and holds a function of
        // that name.
        checkFunction("close", callback);
    }

    public void checkIfNavigateAwayImplemented(ValueCallback<Boolean> callback) {
        checkFunction("navigateAway", callback);
    }

    public void checkIfMobileBackImplemented(ValueCallback<Boolean> callback) {
        checkFunction("back", callback);
    }

    public void checkIfLegacyMobileBackImplemented(ValueCallback<Boolean> callback) {
        // True only when $afe is defined and has a truthy jq member.
        evaluateBoolean("typeof $afe !== 'undefined' && !!$afe.jq", callback);
    }

    public void checkIfCancelExists(ValueCallback<Boolean> callback) {
        evaluateBoolean("document.getElementsByClassName('button cancelworkflow').length > 0", callback);
    }

    public void checkIfContinueLaterExists(ValueCallback<Boolean> callback) {
        evaluateBoolean("document.getElementsByClassName('button continuelater').length > 0", callback);
    }

    public void checkIfPopupExists(ValueCallback<Boolean> callback) {
        evaluateBoolean("document.getElementsByClassName('Popup').length > 0", callback);
    }

    public void checkIfPreviousStepExists(ValueCallback<Boolean> callback) {
        // Uses jQuery's :visible filter; on a page without jQuery the error is caught and the
        // answer is false.
        evaluateBoolean("$('.button.previousstep').filter(':visible').length > 0", callback);
    }

    /** The page's logout path (e.g. "/Home/Logout"), or null/blank when the page has none. */
    public void getLogoutPath(ValueCallback<String> callback) {
        // makeLink's result comes back JSON-encoded, so it is unquoted. When makeLink is missing
        // the script yields '', which arrives as two quote characters and unquotes to an empty
        // string; a missing WebView yields null.
        evaluate("(typeof makeLink === 'function') ? makeLink('Home/Logout?skipCommunityLogout=1') : ''", value -> {
            if (callback != null) {
                callback.onReceiveValue(unquote(value));
            }
        });
    }

    public void tryCallMobileClose() {
        // If the page lacks this function, the TypeError is caught by evaluate's wrapper and
        // nothing happens on the page.
        evaluate(MOBILE + ".close()", null);
    }

    public void tryCallNavigateAway() {
        evaluate(MOBILE + ".navigateAway()", null);
    }

    public void closePopup() {
        // Clicks only the first match, either a visible popup's close control or a visible
        // lightbox overlay.
        evaluate("$('.Popup:visible .close, .lightbox_overlay:visible').first().click()", null);
    }

    public void tryCallMobileBack() {
        evaluate(MOBILE + ".back()", null);
    }

    public void tryCallLegacyMobileBack() {
        evaluate("$afe.jq(window).trigger('mobile_back')", null);
    }

    public void goToPreviousStep() {
        evaluate("$('.button.previousstep').filter(':visible').first().click()", null);
    }

    public void cancelWorkflow() {
        // With no such button, indexing [0] gives undefined and .click() throws; the wrapper
        // catches it, so the call does nothing.
        evaluate("document.getElementsByClassName('button cancelworkflow')[0].click()", null);
    }

    public void continueLater() {
        evaluate("document.getElementsByClassName('button continuelater')[0].click()", null);
    }

    //endregion

    private void checkFunction(String name, ValueCallback<Boolean> callback) {
        // For example, name "back" builds "typeof $$WP !== 'undefined' && !!$$WP.Mobile && typeof
        // $$WP.Mobile.back === 'function'"; the name is pasted into the script as it is.
        evaluateBoolean("typeof $$WP !== 'undefined' && !!$$WP.Mobile && typeof $$WP.Mobile." + name + " === 'function'", callback);
    }

    private void evaluateBoolean(String expression, @Nullable ValueCallback<Boolean> callback) {
        // The function wrapper coerces the result to a JS boolean, which evaluateJavascript
        // reports as "true" or "false". Any other string, including null from a missing view,
        // reads as false.
        evaluate("(function(){try{return !!(" + expression + ");}catch(e){return false;}})()",
                value -> {
                    if (callback != null) {
                        callback.onReceiveValue("true".equals(value));
                    }
                });
    }

    private void evaluate(String script, @Nullable ValueCallback<String> callback) {
        WebView view = webView.get();
        if (view == null) {
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        // evaluateJavascript has to run on the view's thread, hence the post. When the script
        // throws, the empty catch swallows it and the callback receives "null".
        view.post(() -> view.evaluateJavascript("try{" + script + "}catch(e){}" , callback));
    }

    private void onMain(Runnable action) {
        // runOnUiThread runs the action at once when already on the UI thread; without an activity
        // the action is posted to the WebView, and with neither it is dropped.
        Activity host = activity.get();
        if (host != null) {
            host.runOnUiThread(action);
        } else {
            WebView view = webView.get();
            if (view != null) {
                view.post(action);
            }
        }
    }

    @Nullable
    private static String unquote(@Nullable String jsonString) {
        // evaluateJavascript reports JS null or undefined as the string "null", which maps back to
        // Java null.
        if (jsonString == null || "null".equals(jsonString)) {
            return null;
        }
        if (jsonString.length() >= 2 && jsonString.startsWith("\"") && jsonString.endsWith("\"")) {
            // For example, a result of "\/Home\/Logout" in quotes becomes /Home/Logout; only \/
            // and \" are unescaped, and other JSON escapes stay as they are.
            return jsonString.substring(1, jsonString.length() - 1).replace("\\/", "/").replace("\\\"", "\"");
        }
        return jsonString;
    }
}
