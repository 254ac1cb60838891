package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.images.PersonPhotoDataSource;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.prelogin.WebServer;

/**
 * A class representing personal preferences for a {@link IPEPerson}.
 * Contains setter methods for changing the data for the person before applying.
 * Contains getter methods for getting any changed data before the person is applied.
 * Keeps track of if the person has changed at all.
 */
public class PersonalPreferences {

    /**
     * The {@link IPEPerson} that these preferences are about.
     */
    public transient IPEPerson person;
    /**
     * The index of the patient that this person represents, or -1 if the person is not a patient.
     * Serialized by Gson.
     */
    @SerializedName("PatientIndex")
    private int _patientIndex;
    /**
     * The data to use for updating the nickname, or {@code null} to use {@link IPEPerson#getNickname()}).
     * Get with {@link #getNickname()}.
     * Set with {@link #setNickname(String)}.
     */
    @SerializedName("DisplayName")
    private String _updatedNickname;
    /**
     * The data to use for updating the person's color, or {@code null} to use {@link IPEPerson#getColor(Context)}.
     * Get/determine with {@link #getDisplayColor(Context)}.
     * Set with {@link #setColorIndex(Integer)}.
     */
    @SerializedName("ColorIndex")
    private Integer _updatedColorIndex;
    /**
     * The data to use for updating the person's photo, or {@code null} to use the person's current photo.
     * Get with {@link #getPhoto(Context)}.
     * Set with {@link #setPhoto(Bitmap)}.
     */
    @SerializedName("Photo")
    private PersonalPhoto _updatedPhoto;
    /**
     * Indicates what happened with the person's photo.
     * Get with {@link #getPhotoStatus()}.
     */
    @SerializedName("PhotoStatus")
    private PersonalPhotoStatus _photoStatus;

    /**
     * Initializes the state of this object with the given person.
     *
     * @param ctx    The context for looking up the person's photo.
     * @param person The object containing information about a member that can be personalized by the user.
     */
    public PersonalPreferences(Context ctx, IPEPerson person) {
        // Any person that is not an IPEPatientIndex gets -1.
        if (person instanceof IPEPatientIndex) {
            _patientIndex = ((IPEPatientIndex) person).getPatientIndex();
        } else {
            _patientIndex = -1;
        }
        this.person = person;
        //Set the photo status depending upon the photo we have available locally.
        if (person.getPhoto() != null) {
            _photoStatus = PersonalPhotoStatus.PHOTO_SET;
        } else {
            _photoStatus = PersonalPhotoStatus.NO_PHOTO;
        }
    }

    /**
     * Determines what color to use for this member.
     * If a color has been set for this member, returns that color, otherwise returns {@code person} color.
     *
     * @param ctx The context to be used for determining organization color.
     * @return The resolved color for the member.
     */
    public int getDisplayColor(Context ctx) {
        if (_updatedColorIndex != null) {
            // Requires WebServer.currentServer and its branded theme to be set.
            return ViewUtil.getColorForIndex(ctx, _updatedColorIndex);
        } else {
            return person.getColor(ctx);
        }
    }

    /**
     * Updates the given {@code person} with any changes stored in this object.
     */
    public void applyChanges() {
        // A null field means no change, so only fields that were set are pushed to the person.
        if (_updatedNickname != null) {
            person.updateNickname(_updatedNickname);
        }
        if (_updatedColorIndex != null) {
            person.updateColorIndex(_updatedColorIndex);
        }
        // setPhoto and deletePhoto each undo the other, so at most one of these branches reflects
        // a pending user action.
        if (_updatedPhoto != null) {
            person.updatePhoto(_updatedPhoto.getBitmap());
        } else if (_photoStatus == PersonalPhotoStatus.PHOTO_DELETED) {
            // Invalidate the image cache for this person photo.
            PersonPhotoDataSource dataSource = new PersonPhotoDataSource(person, null, null);
            ImageLoader.invalidateCache(dataSource);
            person.updatePhoto(null);
        }
    }

    /**
     * Sets the updated nickname to be applied to the {@code person}.
     *
     * @param nickname The nickname to apply; a blank nickname applies the person's full name.
     */
    public void setNickname(String nickname) {
        // nickname must not be null. Trimming first makes a whitespace-only nickname count as
        // blank.
        nickname = nickname.trim();
        //set _updatedNickname to member's fullname, if nickname is null or empty
        //otherwise, update nickname
        if (StringUtils.isNullOrWhiteSpace(nickname)) {
            // A blank entry stores the full name instead of clearing the nickname.
            // hasNicknameChanged then compares that full name with the current nickname.
            _updatedNickname = person.getFullname();
        } else {
            _updatedNickname = nickname;
        }
    }

    /**
     * Sets the updated photo to be applied to the {@code person}.
     *
     * @param photo The photo to apply.
     */
    public void setPhoto(Bitmap photo) {
        // A null bitmap still counts as a photo change with status PHOTO_SET.
        _updatedPhoto = new PersonalPhoto(photo);
        _photoStatus = PersonalPhotoStatus.PHOTO_SET;
    }

    /**
     * Sets the updated color index to be applied to the {@code person}.
     *
     * @param colorIndex The index of the color to set, or {@code null} to use the default color.
     */
    public void setColorIndex(Integer colorIndex) {
        _updatedColorIndex = colorIndex;
    }

    /**
     * Drops any pending new photo and marks the photo for removal when the changes are applied.
     */
    public void deletePhoto() {
        _updatedPhoto = null;
        _photoStatus = PersonalPhotoStatus.PHOTO_DELETED;
    }

    /**
     * Returns whether or not there are any changes for the member.
     *
     * @return Whether or not the nickname, color or photo has changed.
     */
    public boolean hasChanges(Context ctx) {
        // Short-circuits, so the color check and its theme lookup run only when the nickname is
        // unchanged.
        return hasNicknameChanged() || hasColorChanged(ctx) || hasPhotoChanged();
    }

    public final boolean hasNicknameChanged() {
        // A pending nickname equal to the current one is not a change.
        return _updatedNickname != null && !_updatedNickname.equals(person.getNickname());
    }

    public final boolean hasColorChanged(Context ctx) {
        // Compares color indexes, not color values. A pending index that maps to the person's
        // current color is not a change.
        return _updatedColorIndex != null && _updatedColorIndex != ViewUtil.getIndexForColor(ctx, person.getColor(ctx));
    }

    public final boolean hasPhotoChanged() {
        // Any pending photo counts as a change, even one identical to the current photo.
        return (_updatedPhoto != null || _photoStatus == PersonalPhotoStatus.PHOTO_DELETED);
    }

    public PersonalPhotoStatus getPhotoStatus() {
        return _photoStatus;
    }

    /**
     * Returns the current photo that would be seen by the member, either according to {@code person}
     * or according to the user pending updates stored in this object.
     *
     * @param ctx The context to use for loading the photo.
     * @return A bitmap of the photo, or {@code null} if none set.
     */
    public Bitmap getPhoto(Context ctx) {
        // A pending deletion hides the person's stored photo as well.
        if (_photoStatus == PersonalPhotoStatus.PHOTO_DELETED) {
            return null;
        }
        if (_updatedPhoto != null) {
            return _updatedPhoto.getBitmap();
        }
        return person.getPhoto();
    }

    /**
     * Gets the nickname for this member whether from the pending update, or the nickname stored for the member.
     *
     * @return The nickname for this member.
     */
    public String getNickname() {
        return _updatedNickname != null ? _updatedNickname : person.getNickname();
    }

    /**
     * @return The person stored in this object.
     */
    public IPEPerson getPerson() {
        return person;
    }
}
