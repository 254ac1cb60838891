/*
 * Subclass of Glide's RequestOptions that overrides the chainable option methods only to narrow
 * their return type, so a chain started from an AppRequestOptions keeps that type to the end.
 * Every override delegates unchanged to the superclass and casts the result; no option is set or
 * stored in this class itself.
 */
package edu.ralritor.mobile.util;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Each cast in this class holds only while the superclass returns this object or a copy of it,
     * because a copy made through clone keeps the runtime class; any other return would throw
     * ClassCastException.
     */
    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions signature(final Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions override(final int overrideWidth, final int overrideHeight) {
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions placeholder(final int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions priority(final Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * Generic over the option's value type Y, so the compiler checks that value matches option
     * before delegating.
     */
    @Override
    public <Y> AppRequestOptions set(final Option<Y> option, final Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions sizeMultiplier(final float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions skipMemoryCache(final boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions diskCacheStrategy(final DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions downsample(final DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(final boolean isCacheable) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(isCacheable);
    }

    @Override
    public AppRequestOptions transform(final Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    /**
     * In Glide, lock freezes these options and autoClone makes later changes go to a copy instead;
     * either way the cast result keeps the rest of the chain typed as AppRequestOptions.
     */
    @Override
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    /**
     * Overrides clone with a covariant return, so callers get an AppRequestOptions copy without
     * casting it themselves.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions lock() {
        return (AppRequestOptions) super.lock();
    }

    /**
     * Merges the settings of options into this object; GlideRequestManager.setRequestOptions calls
     * it on a fresh instance to turn RequestOptions of another type into AppRequestOptions.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }
}
