package com.brivitra.patientengagement.core.images;

/**
 * An image source whose image {@link ImageLoader} keeps in its memory cache, keyed by URL.
 */
public interface ICacheableImageDataSource extends IImageDataSource {
}
