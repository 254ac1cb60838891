/*
 * Callable that removes the current profile photo and refreshes profileImage on an activity
 * screen.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.widget.ImageView

class RemovePhotoAction(private val activity: Activity, private val profileImage: ImageView) : (() -> Unit) {
    override fun invoke() {
        ProfilePhotoHelper.removeProfilePhotoAction(activity, profileImage)
    }
}
