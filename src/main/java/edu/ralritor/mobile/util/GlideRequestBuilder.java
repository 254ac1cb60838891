/*
 * Subclass of Glide's RequestBuilder that repeats the option and load methods only to narrow their
 * return type to GlideRequestBuilder, so a load chain keeps that type through to its final call.
 * Every override delegates to the superclass unchanged and casts the result, adding no state of
 * its own. GlideRequestManager.as creates these builders, and its asDrawable, asBitmap and load
 * overrides cast what they get back, so they rely on the superclass producing builders through as.
 */
package edu.ralritor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder whose chained calls return this type.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Passes the Glide instance, owning request manager, target transcode class and context
     * straight to RequestBuilder; TranscodeType is the type the finished load delivers.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                    Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Adds a listener alongside any already set instead of replacing them; the cast, like every
     * one below, holds only while the superclass returns this builder or a clone of it.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * @see AppRequestOptions#optionalFitCenter()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * @see AppRequestOptions#optionalCenterInside()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    /**
     * @see AppRequestOptions#optionalCenterCrop()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    /**
     * @see AppRequestOptions#apply(com.bumptech.glide.request.BaseRequestOptions)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> other) {
        // Copies the settings of other onto this builder's options, so a shared AppRequestOptions
        // can be applied in one call.
        return (GlideRequestBuilder<TranscodeType>) super.apply(other);
    }

    /**
     * @see AppRequestOptions#clone()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // A copy produced through Object.clone keeps this runtime class, which is what lets the
        // cast succeed; the chain can then diverge from the original builder.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * @see AppRequestOptions#decode(Class)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    /**
     * @see AppRequestOptions#diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * @see AppRequestOptions#downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * @see AppRequestOptions#set(com.bumptech.glide.load.Option, Object)
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y y) {
        // Generic in Y, so the value's type must match the Option's declared type before it
        // reaches the superclass.
        return (GlideRequestBuilder<TranscodeType>) super.set(option, y);
    }

    /**
     * @see AppRequestOptions#signature(com.bumptech.glide.load.Key)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> signature(
            Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    /**
     * @see AppRequestOptions#override(int, int)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are passed on as given; this class adds no check on their range.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * @see AppRequestOptions#placeholder(int)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    /**
     * @see AppRequestOptions#sizeMultiplier(float)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see AppRequestOptions#skipMemoryCache(boolean)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * @see AppRequestOptions#priority(com.bumptech.glide.Priority)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * @see AppRequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isCacheable);
    }

    /**
     * @see AppRequestOptions#transform(com.bumptech.glide.load.Transformation)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> transform(
            Transformation<Bitmap> transformation) {
        // This overload's signature accepts only Bitmap transformations, matching the
        // AppRequestOptions override it mirrors.
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * The four load overloads keep the model-setting step inside the narrowed chain; the Object
     * one is the general case, and the Uri, Bitmap and String ones forward to their specific
     * superclass overloads.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // Java picks the overload at compile time from the argument's static type, so a String
        // held in an Object variable goes through this general overload.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

}
