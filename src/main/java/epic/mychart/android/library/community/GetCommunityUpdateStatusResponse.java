package epic.mychart.android.library.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an update status request: which linked organisations have finished
 * updating, whether any are still updating, and the id to send with the next request.
 */
public class GetCommunityUpdateStatusResponse implements Serializable {
    @SerializedName("LastUpdateId")
    private String lastUpdateId;

    @SerializedName("UpdatedDxoIds")
    private List<String> updatedDxoIds;

    @SerializedName("IsUpdating")
    private boolean updating;

    public GetCommunityUpdateStatusResponse() {
    }

    /** The id to send as the next request's poll id. */
    public String getLastUpdateId() {
        return lastUpdateId;
    }

    /** The organisations (DXO ids) whose data finished updating since the last poll. */
    public List<String> getUpdatedDxoIds() {
        return updatedDxoIds == null ? new ArrayList<>() : updatedDxoIds;
    }

    /** True while any linked organisation is still updating. */
    public boolean isUpdating() {
        return updating;
    }
}
