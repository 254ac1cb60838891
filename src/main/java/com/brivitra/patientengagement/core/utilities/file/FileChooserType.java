package com.brivitra.patientengagement.core.utilities.file;

import androidx.annotation.Nullable;

/**
 * The ways a user can pick a file to upload. The value doubles as the activity request code of the
 * picker, so a result can be mapped back with {@link #fromValue(int)}.
 */
public enum FileChooserType {
    ImageTaker(7301),
    ImageChooser(7302),
    VideoTaker(7303),
    VideoChooser(7304),
    FileChooser(7305);

    private final int value;

    FileChooserType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Whether this type needs the camera (and so the camera permission). */
    public boolean usesCamera() {
        return this == ImageTaker || this == VideoTaker;
    }

    @Nullable
    public static FileChooserType fromValue(int value) {
        for (FileChooserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
