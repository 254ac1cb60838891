package epic.mychart.android.library.api.classes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one page of the portal's web site (<server>/app/<path>) inside the host, signed in with
 * the session's token. Used for the portal features the host embeds as fragments (goals, care
 * team, MyChart Now).
 */
public class PortalWebFragment extends Fragment {
    private static final String ARG_PATH = "PortalWebFragment#path";

    public static PortalWebFragment newInstance(String path) {
        PortalWebFragment fragment = new PortalWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page address this fragment shows.
     */
    public String getUrl() {
        String path = getArguments() == null ? "" : getArguments().getString(ARG_PATH, "");
        return PortalClient.getServerUrl(requireContext()) + "/app/" + path;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        String token = PortalClient.getToken();
        if (token != null) {
            headers.put("Authorization", "MyChart " + token);
        }
        webView.loadUrl(getUrl(), headers);
        return webView;
    }
}
