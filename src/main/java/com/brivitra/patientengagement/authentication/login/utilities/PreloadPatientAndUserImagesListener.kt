package com.brivitra.patientengagement.authentication.login.utilities

import android.graphics.drawable.BitmapDrawable
import android.util.Log
import com.brivitra.patientengagement.core.images.IImageDataSource
import com.brivitra.patientengagement.core.images.IImageLoaderListener

/**
 * Listener of the photo preloads at login: the photos only have to land in the image cache, so a
 * loaded photo needs nothing more and a failed one is logged.
 */
class PreloadPatientAndUserImagesListener : IImageLoaderListener {
    override fun onImageLoaded(image: BitmapDrawable?, source: IImageDataSource?) {
    }

    override fun onImageLoadFailed(source: IImageDataSource?) {
        Log.d("LoginHelper", "Could not preload the photo at " + source?.imageURL)
    }
}
