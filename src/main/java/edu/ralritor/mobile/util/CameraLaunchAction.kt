/*
 * Callable that launches the camera for an activity.
 */
package edu.ralritor.mobile.util

import android.app.Activity

class CameraLaunchAction(private val activity: Activity) : (() -> Unit) {
    override fun invoke() {
        ProfilePhotoHelper.launchCamera(activity)
    }
}
