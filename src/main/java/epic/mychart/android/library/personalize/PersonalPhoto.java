package epic.mychart.android.library.personalize;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.utilities.DeviceUtils;

import java.io.ByteArrayOutputStream;

/**
 * A model object representing a personal photo.
 */
class PersonalPhoto {
    /**
     * Holds the JPEG bytes as unsigned values from 0 to 255 rather than as signed bytes.
     */
    @SerializedName("Data")
    private int[] _data;

    @SerializedName("FileType")
    private String _fileType;

    /**
     * The bitmap of this photo
     */
    public transient Bitmap bitmap;

    /**
     * Creates a PersonalPhoto object with the specified bitmap.
     */
    public PersonalPhoto(Bitmap bitmap) {
        // With a null bitmap, the file type is still JPG but _data stays null.
        this.bitmap = bitmap;
        // Changed photos are always sent as JPG.
        _fileType = "JPG";

        // If there is a bitmap:
        if (bitmap != null) {
            // Create an output stream to save the data and compress it at 50% quality.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            // Get it as a byte array:
            byte[] rawData = stream.toByteArray();
            // Done with the stream now, we can close it:
            DeviceUtils.closeStream(stream);
            // Create the _data array, which is ints.
            _data = new int[rawData.length];
            // Copy the rawData to _data as unsigned values.
            for (int i = 0; i < rawData.length; i++) {
                // Masking turns a signed byte into 0–255. For example, -1 becomes 255 and -128
                // becomes 128.
                _data[i] = rawData[i] & 0xFF;
            }
        }
    }

    /**
     * Gets the bitmap of the photo.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
