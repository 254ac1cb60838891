package com.brivitra.patientengagement.core.images;

import androidx.annotation.Nullable;

/**
 * Something with an image that {@link ImageLoader} can load.
 */
public interface IImageDataSource {

    /** The image's URL, or null/blank when there is none. */
    @Nullable
    String getImageURL();
}
