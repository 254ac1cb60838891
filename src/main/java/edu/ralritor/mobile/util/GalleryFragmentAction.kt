/*
 * Callable that opens the gallery picker for a fragment, so results return there.
 */
package edu.ralritor.mobile.util

import androidx.fragment.app.Fragment

class GalleryFragmentAction(private val fragment: Fragment) : (() -> Unit) {
    override fun invoke() {
        ProfilePhotoHelper.pickImageFromGalleryForFragment(fragment)
    }
}
