package epic.mychart.android.library.medications;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;

/**
 * Manages the web medications list: once a page has loaded, the shared medication store is
 * reloaded, so the native refill screens see what the page may have changed.
 */
public class MedicationsFragmentManager extends MyChartWebViewFragmentManager {

    public MedicationsFragmentManager() {
    }

    @Override
    public void onPageFinished(@NonNull MyChartWebViewFragment fragment) {
        super.onPageFinished(fragment);
        MedicationsRequests.loadMedications(null);
    }
}
