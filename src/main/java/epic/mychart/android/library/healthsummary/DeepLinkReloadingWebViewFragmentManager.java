/*
 * Web view fragment manager that reloads a page once after an intercepted request.
 * onEpicHttpRequest raises a flag, and the next onResume reloads the fragment, clears the flag,
 * then runs the normal resume.
 */
package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.deeplink.IDeepLink;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

public class DeepLinkReloadingWebViewFragmentManager extends MyChartWebViewFragmentManager {
    /**
     * One flag per manager instance, not per fragment, so a request seen in one fragment triggers
     * a reload in whichever fragment resumes next.
     */
    public boolean pendingReload = false;

    @Override
    public void onEpicHttpRequest(MyChartWebViewFragment fragment, IDeepLink link, PEOrganizationInfo org) {
        // Mark the page for reloading on the next resume.
        pendingReload = true;

        super.onEpicHttpRequest(fragment, link, org);
    }

    @Override
    public void onResume(MyChartWebViewFragment fragment) {
        // Clearing the flag after reloading limits it to a single reload per request.
        if(pendingReload) {
            fragment.reload();
            pendingReload = false;
        }

        super.onResume(fragment);
    }
}
