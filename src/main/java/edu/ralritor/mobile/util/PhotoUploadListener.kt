/*
 * Handles the result of uploading a new profile photo through WPAPIPersonManager.setPhoto.
 * ProfilePhotoHelper.uploadProfilePhoto builds it with the URI of the JPEG it saved locally, so on
 * success the view is loaded from that local file. Every reference except the ImageView is
 * optional, and each step that needs one is skipped when it is null.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import edu.ralritor.mobile.R

import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.listeners.IWPPersonManagerListener

class PhotoUploadListener(
    private val photoUploadStatus: MutableLiveData<Boolean>?,
    private val activity: Activity?,
    private val bar: ProgressBar?,
    private val photoUri: Uri?,
    private val profilePic: ImageView
) : IWPPersonManagerListener {
    override fun onColorSetForPerson(person: IWPPerson?, error: WPAPIError?) {}

    override fun onNicknameSetForPerson(person: IWPPerson?, error: WPAPIError?) {}

    /**
     * Without an activity there is no toast and no image load, but hideProgress still receives the
     * bar.
     */
    override fun onPhotoSetForPerson(person: IWPPerson?, error: WPAPIError?) {
        if (error != null) {
            if (activity != null) {
                val message = activity.getString(R.string.photo_update_error)
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                    .show()
            }
            if (bar != null) hideProgress(bar, activity)
        }
        if (error == null) {
            if (activity != null) {
                val message = activity.getString(R.string.photo_update_success)
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                    .show()
            }
            if (activity != null) {
                Glide.with(activity)
                    .load(photoUri)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profilePic)
            }
            if (bar != null) hideProgress(bar, activity)
        }
        // Set to true after both failure and success, so observers learn that the upload finished,
        // not that it worked; LiveData's value setter must run on the main thread.
        photoUploadStatus?.value = true
    }
}
