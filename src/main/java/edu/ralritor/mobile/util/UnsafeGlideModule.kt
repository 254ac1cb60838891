package edu.ralritor.mobile.util

import android.content.Context
import com.bumptech.glide.f
import com.bumptech.glide.load.model.g
import java.io.InputStream

class UnsafeGlideModule : com.bumptech.glide.module.a() {
    override fun a(context: Context, glide: com.bumptech.glide.c, registry: f) {
        registry.r(g::class.java, InputStream::class.java, com.bumptech.glide.integration.okhttp3.c.a(UnsafeOkHttpClient.unsafeOkHttpClient))
    }
}
