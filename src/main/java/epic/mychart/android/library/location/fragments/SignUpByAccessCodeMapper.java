package epic.mychart.android.library.location.fragments;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.Parameter;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.location.models.CheckInData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the screen of the arrival check-in workflow: the organization's eCheck-in web page for
 * the appointment the patient arrived for.
 */
public final class SignUpByAccessCodeMapper {

    /** The web mode of the eCheck-in workflow. */
    private static final String ECHECKIN_MODE = "echeckin";

    private SignUpByAccessCodeMapper() {
    }

    public static Fragment newInstance(PatientContext patientContext, CheckInData checkInData) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("csn", checkInData.getCsn()));
        return MyChartWebViewFragment.newInstance(new MyChartWebArgs(patientContext, patientContext, ECHECKIN_MODE, parameters));
    }
}
