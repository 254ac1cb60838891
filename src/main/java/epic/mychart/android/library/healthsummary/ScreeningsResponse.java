/*
 * Holds the screenings in the portal's get-screenings answer; a missing list reads as a new empty
 * list, so callers never get null.
 */
package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal's answer to a get-screenings request.
 */
public class ScreeningsResponse {
    @SerializedName("Screenings")
    private List<Screening> screenings;

    public List<Screening> getScreenings() {
        return screenings == null ? new ArrayList<>() : screenings;
    }
}
