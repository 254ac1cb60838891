/*
 * Replaces Glide's default loader for GlideUrl to InputStream with an OkHttp-based loader. That
 * loader fetches every such image request through the client returned by
 * UnsafeOkHttpClient.getUnsafeOkHttpClient().
 */
package edu.ralritor.mobile.util

import android.content.Context
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream

class UnsafeGlideModule : com.bumptech.glide.module.AppGlideModule() {
    override fun registerComponents(context: Context, glide: com.bumptech.glide.Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(UnsafeOkHttpClient.getUnsafeOkHttpClient()))
    }
}
