package com.brivitra.patientengagement.core.images;

/**
 * A care provider's photo.
 */
public interface IProviderImageDataSource extends ICacheableImageDataSource {

    String getId();

    String getName();

    /** True when the photo is stored on the server's blob store rather than at a plain URL. */
    boolean hasImageOnBlob();
}
