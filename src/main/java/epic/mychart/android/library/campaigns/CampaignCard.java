package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A health campaign offered to a patient on the springboard (e.g. "Time for your flu shot"): its
 * title, text and image, its action and info buttons, and where the patient stands with it
 * (already scheduled or requested, when the patient last acted on it, or no action possible).
 */
public class CampaignCard implements Parcelable, ICacheableImageDataSource {

    public static final Parcelable.Creator<CampaignCard> CREATOR = new Parcelable.Creator<CampaignCard>() {
        @Override
        public CampaignCard createFromParcel(Parcel in) {
            return new CampaignCard(in);
        }

        @Override
        public CampaignCard[] newArray(int size) {
            return new CampaignCard[size];
        }
    };

    @SerializedName("ID")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Text")
    private String text;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("ActionButton")
    private CampaignButton actionButton;
    @SerializedName("InfoButton")
    private CampaignButton infoButton;
    @SerializedName("IsActionUnavailable")
    private boolean actionUnavailable;
    @SerializedName("IsScheduled")
    private boolean scheduled;
    @SerializedName("IsRequested")
    private boolean requested;
    @SerializedName("LastVisitedDate")
    private Date lastVisitedDate;

    public CampaignCard() {
    }

    /** Reads exactly what writeToParcel writes, in the same order. */
    protected CampaignCard(Parcel in) {
        id = in.readString();
        title = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        actionButton = in.readParcelable(CampaignButton.class.getClassLoader());
        infoButton = in.readParcelable(CampaignButton.class.getClassLoader());
        actionUnavailable = in.readInt() == 1;
        scheduled = in.readInt() == 1;
        requested = in.readInt() == 1;
        long visited = in.readLong();
        lastVisitedDate = visited < 0 ? null : new Date(visited);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Nullable
    @Override
    public String getImageURL() {
        return imageUrl;
    }

    @Nullable
    public CampaignButton getActionButton() {
        return actionButton;
    }

    @Nullable
    public CampaignButton getInfoButton() {
        return infoButton;
    }

    /** Whether the campaign's action can no longer be taken. */
    public boolean isActionUnavailable() {
        return actionUnavailable;
    }

    /** Whether the patient has scheduled the campaign's visit. */
    public boolean isScheduled() {
        return scheduled;
    }

    /** Whether the patient has asked for the campaign's visit. */
    public boolean isRequested() {
        return requested;
    }

    @Nullable
    public Date getLastVisitedDate() {
        return lastVisitedDate;
    }

    /** Whether the patient has acted on the campaign before. */
    public boolean hasBeenVisited() {
        return lastVisitedDate != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeParcelable(actionButton, flags);
        dest.writeParcelable(infoButton, flags);
        dest.writeInt(actionUnavailable ? 1 : 0);
        dest.writeInt(scheduled ? 1 : 0);
        dest.writeInt(requested ? 1 : 0);
        dest.writeLong(lastVisitedDate == null ? -1 : lastVisitedDate.getTime());
    }
}
