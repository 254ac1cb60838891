package edu.ralritor.mobile.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.a;

/**
 * Request options whose chained calls return this type.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.e implements Cloneable {

    /**
     * Every override in this class only narrows the return type, so chained calls keep this class.
     * Each cast throws ClassCastException if the superclass returns an object of another class.
     */
    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }

    @Override
    public AppRequestOptions a0(final d key) {
        return (AppRequestOptions) super.a0(key);
    }

    /**
     * Both sizes are passed through as given; no range is checked here.
     */
    @Override
    public AppRequestOptions T(final int overrideWidth, final int overrideHeight) {
        return (AppRequestOptions) super.T(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions U(final int resourceId) {
        return (AppRequestOptions) super.U(resourceId);
    }

    @Override
    public AppRequestOptions V(final Priority priority) {
        return (AppRequestOptions) super.V(priority);
    }

    @Override
    public AppRequestOptions Z(final com.bumptech.glide.load.e option, final Object value) {
        return (AppRequestOptions) super.Z(option, value);
    }

    @Override
    public AppRequestOptions b0(final float sizeMultiplier) {
        return (AppRequestOptions) super.b0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions c0(final boolean flag) {
        return (AppRequestOptions) super.c0(flag);
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions g(final com.bumptech.glide.load.engine.i strategy) {
        return (AppRequestOptions) super.g(strategy);
    }

    @Override
    public AppRequestOptions h(final DownsampleStrategy strategy) {
        return (AppRequestOptions) super.h(strategy);
    }

    @Override
    public AppRequestOptions i0(final boolean isCacheable) {
        return (AppRequestOptions) super.i0(isCacheable);
    }

    @Override
    public AppRequestOptions d0(final i transformation) {
        return (AppRequestOptions) super.d0(transformation);
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    /**
     * This cast holds only if the superclass copy keeps the runtime class.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions f(Class<?> resourceClass) {
        return (AppRequestOptions) super.f(resourceClass);
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    /**
     * The argument may be any options type, but the result is still cast to this class.
     */
    @Override
    public AppRequestOptions a(a options) {
        return (AppRequestOptions) super.a(options);
    }
}
