package edu.ralritor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.h;
import com.bumptech.glide.manager.l;

/**
 * Request manager that hands out GlideRequestBuilder instances.
 */
public class GlideRequestManager extends h {

    public GlideRequestManager(com.bumptech.glide.c glide, com.bumptech.glide.manager.h lifecycle,
                         l treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Options of another type are wrapped so that AppRequestOptions are always applied.
    @Override
    public void w(com.bumptech.glide.request.e options) {
        if (options instanceof AppRequestOptions) {
            super.w(options);
        } else {
            // The result is an AppRequestOptions and the argument is not, so the caller's own
            // object never reaches super.w.
            super.w(new AppRequestOptions().a(options));
        }
    }

    /**
     * The raw casts below hold only if the superclass builds its requests through this method.
     * Otherwise they throw ClassCastException.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> i(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public GlideRequestBuilder j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public GlideRequestBuilder q(Uri uri) {
        return (GlideRequestBuilder) super.q(uri);
    }

    @Override
    public GlideRequestBuilder p(Bitmap bitmap) {
        return (GlideRequestBuilder) super.p(bitmap);
    }

    @Override
    public GlideRequestBuilder r(String string) {
        return (GlideRequestBuilder) super.r(string);
    }
}
