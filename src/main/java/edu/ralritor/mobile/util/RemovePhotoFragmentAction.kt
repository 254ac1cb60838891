/*
 * Callable for fragment screens that removes the profile photo through the host FragmentActivity
 * and updates profileImage.
 */
package edu.ralritor.mobile.util

import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

class RemovePhotoFragmentAction(private val activity: FragmentActivity, private val profileImage: ImageView) : (() -> Unit) {
    override fun invoke() {
        ProfilePhotoHelper.removeProfilePhotoAction(activity, profileImage)
    }
}
