/*
 * Handles the outcome of clearing the current person's photo through WPAPIPersonManager.setPhoto,
 * as requested by ProfilePhotoHelper.removeProfilePhoto. Only the photo callback acts: it shows a
 * long toast and, on success, reloads whatever photo the person manager now returns into the given
 * ImageView.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import edu.ralritor.mobile.R

import epic.mychart.android.library.api.classes.WPAPIError
import epic.mychart.android.library.api.classes.WPAPIPersonManager
import epic.mychart.android.library.api.interfaces.IWPPerson
import epic.mychart.android.library.api.interfaces.listeners.IWPPersonManagerListener

class PhotoRemovalListener(private val activity: Activity, private val view: ImageView) :
    IWPPersonManagerListener {
    override fun onColorSetForPerson(person: IWPPerson?, error: WPAPIError?) {}

    override fun onNicknameSetForPerson(person: IWPPerson?, error: WPAPIError?) {}

    /**
     * A non-null error means removal failed, and the view keeps its old image.
     */
    override fun onPhotoSetForPerson(person: IWPPerson?, error: WPAPIError?) {
        if (error != null) {
            val message = activity.getString(R.string.profile_pic_error_removing)
            Toast.makeText(activity, message, Toast.LENGTH_LONG)
                .show()
        } else {
            val message = activity.getString(R.string.profile_pic_success_remove)
            Toast.makeText(activity, message, Toast.LENGTH_LONG)
                .show()
            // The person is fetched again instead of using the callback argument; with no current
            // person or a null photo, the view is left unchanged.
            val person = WPAPIPersonManager.getCurrentPerson()
            if (person != null) {
                val photo = person.getPhoto(activity, true, null)
                if (photo != null) {
                    Glide.with(activity)
                        .load(photo)
                        .apply(RequestOptions.circleCropTransform())
                        .into(view)
                }
            }
        }
    }
}
