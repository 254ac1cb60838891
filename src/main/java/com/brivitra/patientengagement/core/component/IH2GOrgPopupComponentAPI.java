package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.DialogFragment;
import java.util.List;

/** The popup that reports problems reaching linked (Happy Together) organisations. */
public interface IH2GOrgPopupComponentAPI extends IComponentAPI {

    DialogFragment getH2gErrorPopup(List errors, String ordPeopleListQueued);

    DialogFragment getH2gErrorPopup(List errors, String ordPeopleListQueued, boolean shouldAllowDismiss);
}
