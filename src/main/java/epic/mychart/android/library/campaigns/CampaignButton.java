package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A button of a campaign card: its label and what it does. An action button opens a link or the
 * scheduling workflow (with its workflow and reason-for-visit id); an info button opens a link or
 * the campaign's details.
 */
public class CampaignButton implements Parcelable {

    /** What an action button does. */
    public enum ActionButtonType {
        NONE,
        HYPERLINK,
        SCHEDULING
    }

    /** What an info button opens. */
    public enum InfoButtonType {
        NONE,
        HYPERLINK,
        POPUP
    }

    public static final Parcelable.Creator<CampaignButton> CREATOR = new Parcelable.Creator<CampaignButton>() {
        @Override
        public CampaignButton createFromParcel(Parcel in) {
            return new CampaignButton(in);
        }

        @Override
        public CampaignButton[] newArray(int size) {
            return new CampaignButton[size];
        }
    };

    @SerializedName("Title")
    private String title;
    @SerializedName("Url")
    private String url;
    @SerializedName("Workflow")
    private String workflow;
    @SerializedName("RfvId")
    private String rfvId;
    @SerializedName("ActionType")
    private ActionButtonType actionType = ActionButtonType.NONE;
    @SerializedName("InfoType")
    private InfoButtonType infoType = InfoButtonType.NONE;

    public CampaignButton() {
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    protected CampaignButton(Parcel in) {
        title = in.readString();
        url = in.readString();
        workflow = in.readString();
        rfvId = in.readString();
        actionType = ActionButtonType.valueOf(in.readString());
        infoType = InfoButtonType.valueOf(in.readString());
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWorkflow() {
        return workflow;
    }

    public String getRfvId() {
        return rfvId;
    }

    public ActionButtonType getActionType() {
        return actionType == null ? ActionButtonType.NONE : actionType;
    }

    public InfoButtonType getInfoType() {
        return infoType == null ? InfoButtonType.NONE : infoType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(workflow);
        dest.writeString(rfvId);
        dest.writeString(getActionType().name());
        dest.writeString(getInfoType().name());
    }
}
