/*
 * Callable that opens the gallery picker for an activity.
 */
package edu.ralritor.mobile.util

import android.app.Activity

class GalleryLaunchAction(private val activity: Activity) : (() -> Unit) {
    override fun invoke() {
        ProfilePhotoHelper.pickImageFromGallery(activity)
    }
}
