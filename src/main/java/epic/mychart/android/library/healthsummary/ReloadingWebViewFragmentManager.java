package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.mychartweb.WebViewUtil;

import java.util.Optional;

/**
 * A web view fragment manager that reloads the web views when a fragment detaches.
 */
public class ReloadingWebViewFragmentManager extends MyChartWebViewFragmentManager {
    @Override
    public void onDetach(MyChartWebViewFragment fragment) {
        // The reload runs before super.onDetach, while the fragment may still have a context. If
        // the context is null, the reload is skipped.
        Optional.ofNullable(fragment.getContext())
                .ifPresent(WebViewUtil::reloadWebViews);
        super.onDetach(fragment);
    }
}
