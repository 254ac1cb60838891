package epic.mychart.android.library.webapp;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

/**
 * The object a portal web view exposes to its pages as <code>Android</code>. Pages call back
 * through it: <code>closeWindow()</code>, <code>getUriPath(path)</code> (the answer to a
 * makeLink script), <code>findElement(count)</code> (whether a queried button exists) and
 * <code>setTitle(title)</code>; each call is passed to the listener the screen set.
 */
public class JavaScriptBridge {

    /** Told of the page's close and link answers (sign-up and recovery pages). */
    public interface Listener {
        void onCloseWindow();

        void onUriPath(String uriPath);
    }

    /** Told when the page reports its title. */
    public interface TitleListener {
        void onTitleChanged(String newTitle);
    }

    /** Told of the result of a script run for its answer (close or a path to navigate to). */
    public interface ScriptResultCallback {
        void onClose();

        void onNavigate(String path);
    }

    /** Told whether the element a script looked for was found. */
    public interface NavigationCallback {
        void onSuccess();

        void onFailure();
    }

    /** Told whether the page supports digital wallets (Google Pay). */
    public interface DigitalWalletListener {
        void onDigitalWalletSupportChanged(boolean enabled);
    }

    private final Context context;
    @Nullable
    private volatile Listener listener;
    @Nullable
    private volatile TitleListener titleListener;
    @Nullable
    private volatile ScriptResultCallback scriptResultCallback;
    @Nullable
    private volatile NavigationCallback navigationCallback;
    @Nullable
    private volatile DigitalWalletListener digitalWalletListener;
    private volatile boolean downloadsEnabled;

    public JavaScriptBridge(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setTitleListener(@Nullable TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setScriptResultCallback(@Nullable ScriptResultCallback scriptResultCallback) {
        this.scriptResultCallback = scriptResultCallback;
    }

    public void setNavigationCallback(@Nullable NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    public void setDigitalWalletListener(@Nullable DigitalWalletListener digitalWalletListener) {
        this.digitalWalletListener = digitalWalletListener;
    }

    public void setDownloadsEnabled(boolean downloadsEnabled) {
        this.downloadsEnabled = downloadsEnabled;
    }

    /** Whether the page may offer file downloads. */
    @JavascriptInterface
    public boolean areDownloadsEnabled() {
        return downloadsEnabled;
    }

    @JavascriptInterface
    public void closeWindow() {
        ScriptResultCallback callback = scriptResultCallback;
        if (callback != null) {
            callback.onClose();
        }
        Listener current = listener;
        if (current != null) {
            current.onCloseWindow();
        }
    }

    @JavascriptInterface
    public void getUriPath(String uriPath) {
        ScriptResultCallback callback = scriptResultCallback;
        if (callback != null) {
            callback.onNavigate(uriPath);
        }
        Listener current = listener;
        if (current != null) {
            current.onUriPath(uriPath);
        }
    }

    /** A count above zero means the element exists. */
    @JavascriptInterface
    public void findElement(int count) {
        NavigationCallback callback = navigationCallback;
        if (callback == null) {
            return;
        }
        if (count > 0) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    @JavascriptInterface
    public void setTitle(String title) {
        TitleListener current = titleListener;
        if (current != null) {
            current.onTitleChanged(title);
        }
    }

    @JavascriptInterface
    public void setDigitalWalletSupported(boolean supported) {
        DigitalWalletListener current = digitalWalletListener;
        if (current != null) {
            current.onDigitalWalletSupportChanged(supported);
        }
    }
}
