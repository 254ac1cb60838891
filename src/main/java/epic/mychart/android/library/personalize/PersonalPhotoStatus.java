package epic.mychart.android.library.personalize;

/**
 * Where a person's photo stands while their personal preferences are edited.
 */
public enum PersonalPhotoStatus {
    /** The person has no photo. */
    NO_PHOTO,
    /** The person has a photo, stored or newly chosen. */
    PHOTO_SET,
    /** The photo was removed and the removal is not saved yet. */
    PHOTO_DELETED
}
