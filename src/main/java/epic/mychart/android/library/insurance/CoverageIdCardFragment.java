/*
 * Displays one insurance ID card as HTML in a WebView. The HTML comes either from the fragment's
 * arguments or from a CoverageService request for the card of a coverage ID. The view starts with
 * the WebView hidden behind a loading container. showIdCard then hides the loading container and
 * reveals either the WebView or a no-card message. The host must be a MyChartActivity, which
 * receives service errors and anchors toasts, and links tapped in the card open the dialer for
 * tel: URLs and an external browser otherwise.
 */
package epic.mychart.android.library.insurance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.core.webview.CoreWebViewClient;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServiceError;

import java.util.Locale;

public class CoverageIdCardFragment extends Fragment
{
    /**
     * Set in onAttach and used by the fetch callback and the link handler, so both rely on the
     * fragment having been attached.
     */
    public MyChartActivity hostActivity;
    /**
     * Null until it is read from the arguments or filled in by a successful fetch; null or
     * whitespace-only content shows the no-card message.
     */
    public String htmlContent;

    /**
     * Either argument may be null, and a null htmlContent makes the fragment fetch the card for
     * coverageId once its activity is created.
     */
    public static CoverageIdCardFragment newInstance(String coverageId, String htmlContent)
    {
        CoverageIdCardFragment fragment = new CoverageIdCardFragment();

        Bundle args = new Bundle();
        args.putString("coverageId", coverageId);
        args.putString("htmlContent", htmlContent);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it its fields, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.wp_ins_coverage_id_card, container, false);
        rootView.findViewById(R.id.wp_idCard).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The arguments decide on every call: a null html argument starts a new fetch, and any
        // other value is shown without a request.
        htmlContent = getArguments().getString("htmlContent");
        if (htmlContent == null)
        {
            fetchIdCard(getArguments().getString("coverageId"));
        }
        else
        {
            showIdCard();
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Rejects any other host at attach time rather than failing later when hostActivity is
        // used.
        if (!(activity instanceof MyChartActivity))
        {
            throw new ClassCastException("This fragment must be hosted in a MyChartActivity activity.");
        }

        hostActivity = (MyChartActivity) activity;
    }

    private void fetchIdCard(String coverageId)
    {
        CoverageService.fetchIdCard(coverageId, new CoverageService.IdCardCallback()
                                    {
                                        @Override
                                        public void onError(ServiceError error)
                                        {
                                            // The true flag is passed through unchanged to the
                                            // host's error handling.
                                            hostActivity.handleError(error, true);
                                        }

                                        @Override
                                        public void onIdCardLoaded(IdCard idCard)
                                        {
                                            htmlContent = idCard.getHtmlString();
                                            showIdCard();
                                        }
                                    }
        );
    }

    private void showIdCard()
    {
        // The fetch callback can arrive after the view is gone. With no view there is nothing to
        // update, and htmlContent still holds the loaded card.
        if (getView() == null)
        {
            return;
        }

        getView().findViewById(R.id.Loading_Container).setVisibility(View.GONE);

        if (StringUtils.isNullOrWhiteSpace(htmlContent))
        {
            ((TextView) getView().findViewById(R.id.wp_idCard_no_card)).setVisibility(View.VISIBLE);
        }
        else
        {
            WebView idCardView = (WebView) getView().findViewById(R.id.wp_idCard);
            idCardView.setVisibility(View.VISIBLE);
            loadHtmlIntoWebView(idCardView);
        }
    }

    public final void loadHtmlIntoWebView(WebView webView)
    {
        // Intercepts every navigation started from the card, so the WebView itself does not leave
        // the loaded HTML.
        webView.setWebViewClient(new CoreWebViewClient()
                                 {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url)
                                     {
                                         // The scheme test ignores case, and lowercasing with
                                         // Locale.US keeps the test independent of the device
                                         // language.
                                         if (url.toLowerCase(Locale.US).startsWith("tel:"))
                                         {
                                             Intent launchTel = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                             try
                                             {
                                                 startActivity(launchTel);
                                             }
                                             catch (Exception e)
                                             {
                                                 // Starting the dial activity throws when no app
                                                 // handles the dial intent, so the user gets a short
                                                 // toast instead.
                                                 Toast.makeText(hostActivity, R.string.wp_generic_toast_nophoneavailable, Toast.LENGTH_SHORT).show();
                                             }
                                         }
                                         else
                                         {
                                             WebUtil.launchBrowser(getActivity(), url);
                                         }
                                         // Returning true tells the WebView the URL was handled,
                                         // so it does not load the URL itself.
                                         return true;
                                     }
                                 }
        );

        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML is passed through WebUtil.safeEncode and then loaded as text/html with no
        // encoding argument.
        webView.loadData(WebUtil.safeEncode(htmlContent), "text/html", null);
    }
}
