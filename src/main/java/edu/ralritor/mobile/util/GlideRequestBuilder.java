package edu.ralritor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g;
import com.bumptech.glide.h;
import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.a;
import com.bumptech.glide.request.d;

/**
 * Request builder whose chained calls return this type.
 */
public class GlideRequestBuilder<TranscodeType> extends g<TranscodeType> implements Cloneable {

    /**
     * All four arguments are passed through unchanged. The transcode class fixes TranscodeType for
     * every chained call.
     */
    public GlideRequestBuilder(com.bumptech.glide.c glide, h requestManager,
                    Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * This method, like every override below, only narrows the return type so that chains keep
     * this builder. The cast is unchecked. Because of erasure only the raw class is tested, so a
     * wrong TranscodeType fails later, where the result is used.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> j0(d requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(requestListener);
    }

    /**
     * @see AppRequestOptions#Q()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder<TranscodeType>) super.Q();
    }

    /**
     * @see AppRequestOptions#P()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> P() {
        return (GlideRequestBuilder<TranscodeType>) super.P();
    }

    /**
     * @see AppRequestOptions#O()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder<TranscodeType>) super.O();
    }

    /**
     * @see AppRequestOptions#a(com.bumptech.glide.request.a)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a(a other) {
        // Any options type is accepted, and the chained result is still this builder.
        return (GlideRequestBuilder<TranscodeType>) super.a(other);
    }

    /**
     * @see AppRequestOptions#clone()
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // This cast relies on the superclass copy keeping the runtime class. If it does not,
        // ClassCastException is thrown.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * @see AppRequestOptions#f(Class)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> f(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    /**
     * @see AppRequestOptions#g(com.bumptech.glide.load.engine.i)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> g(i diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    /**
     * @see AppRequestOptions#h(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> h(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(strategy);
    }

    /**
     * @see AppRequestOptions#Z(com.bumptech.glide.load.e, Object)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> Z(com.bumptech.glide.load.e option, Object y) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(option, y);
    }

    /**
     * @see AppRequestOptions#a0(com.bumptech.glide.load.d)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> a0(
            com.bumptech.glide.load.d key) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(key);
    }

    /**
     * @see AppRequestOptions#T(int, int)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> T(int width, int height) {
        // Width and height pass through as given; no range is checked here.
        return (GlideRequestBuilder<TranscodeType>) super.T(width, height);
    }

    /**
     * @see AppRequestOptions#U(int)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> U(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.U(resourceId);
    }

    /**
     * @see AppRequestOptions#b0(float)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> b0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(sizeMultiplier);
    }

    /**
     * @see AppRequestOptions#c0(boolean)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> c0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(skipMemoryCache);
    }

    /**
     * @see AppRequestOptions#V(com.bumptech.glide.Priority)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> V(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.V(priority);
    }

    /**
     * @see AppRequestOptions#i0(boolean)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> i0(boolean isCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(isCacheable);
    }

    /**
     * @see AppRequestOptions#d0(com.bumptech.glide.load.i)
     */
    @Override
    public GlideRequestBuilder<TranscodeType> d0(
            com.bumptech.glide.load.i transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(transformation);
    }

    /**
     * The model setters below also only narrow the return type. Their argument passes through
     * unchanged, null included.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> y0(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.y0(uri);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> w0(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.w0(bitmap);
    }

    /**
     * Any model object is accepted; its kind is not checked here.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> z0(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.z0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> A0(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.A0(string);
    }

}
