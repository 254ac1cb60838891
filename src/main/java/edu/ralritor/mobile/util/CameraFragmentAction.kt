/*
 * Callable that launches the camera on behalf of a fragment.
 */
package edu.ralritor.mobile.util

import androidx.fragment.app.Fragment

class CameraFragmentAction(private val fragment: Fragment) : (() -> Unit) {
    override fun invoke() {
        ProfilePhotoHelper.launchCameraForFragment(fragment)
    }
}
