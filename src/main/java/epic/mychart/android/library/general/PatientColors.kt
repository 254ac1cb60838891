package epic.mychart.android.library.general

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import com.brivitra.patientengagement.core.images.IImageDataSource
import com.brivitra.patientengagement.core.images.IImageLoaderListener
import com.brivitra.patientengagement.core.images.ImageLoader
import com.brivitra.patientengagement.core.images.PersonPhotoDataSource

import epic.mychart.android.library.api.interfaces.IWPPersonPhotoListener

/**
 * A patient's photo as the library shows it: the photo held for the patient, loaded from the
 * portal when there is none yet or a reload is asked for. A loaded photo is kept on the patient.
 */
object PatientColors {

    /**
     * Returns the photo held now (null when none) and, when a context is given, loads it from the
     * portal if it is missing or [forceReload] is set; [listener] hears the result.
     */
    @JvmStatic
    fun getPhoto(context: Context?, patient: WPPatient, forceReload: Boolean, listener: IWPPersonPhotoListener?): Bitmap? {
        val imageListener = listener?.let {
            object : IImageLoaderListener {
                override fun onImageLoaded(bitmapDrawable: BitmapDrawable, imageDataSource: IImageDataSource) {
                    it.onPhotoLoaded(patient, bitmapDrawable.bitmap)
                }

                override fun onImageLoadFailed(imageDataSource: IImageDataSource) {
                    it.onPhotoLoadFailed(patient)
                }
            }
        }
        return getPhoto(context, patient, forceReload, imageListener)
    }

    @JvmStatic
    fun getPhoto(context: Context?, patient: WPPatient, forceReload: Boolean, listener: IImageLoaderListener?): Bitmap? {
        val held = patient.photo
        if (context == null || (held != null && !forceReload)) {
            return held
        }
        val source = PersonPhotoDataSource(patient, null, null)
        if (forceReload) {
            ImageLoader.invalidateCache(source)
        }
        ImageLoader.loadImage(context, source, object : IImageLoaderListener {
            override fun onImageLoaded(bitmapDrawable: BitmapDrawable, imageDataSource: IImageDataSource) {
                bitmapDrawable.bitmap?.let { patient.updatePhoto(it) }
                listener?.onImageLoaded(bitmapDrawable, imageDataSource)
            }

            override fun onImageLoadFailed(imageDataSource: IImageDataSource) {
                listener?.onImageLoadFailed(imageDataSource)
            }
        })
        return held
    }
}
