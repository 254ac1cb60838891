/*
 * Runs the profile photo workflow: an options dialog offers camera capture, gallery pick or
 * removal, and each capture or pick path first checks a runtime permission, showing a disclosure
 * dialog when it is missing. Activity and fragment variants differ only in which component
 * requests permissions and receives startActivityForResult results, so those handlers must match
 * the request codes used here. currentPhotoPath is the shared state: createImageFile writes it and
 * loadRotatedBitmap reads it, so a file must be created before loading. uploadProfilePhoto sends a
 * bitmap to the person manager and lets PhotoUploadListener update the view.
 */
package edu.ralritor.mobile.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import edu.ralritor.mobile.R
import edu.ralritor.mobile.ui.home.HomeSubmenuActivity

import epic.mychart.android.library.api.classes.WPAPIPersonManager

import timber.log.Timber

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ProfilePhotoHelper {

    /**
     * Absolute path of the newest file from createImageFile, shared process-wide; any later
     * createImageFile call, including the one inside uploadProfilePhoto, replaces the path
     * loadRotatedBitmap reads.
     */
    private var currentPhotoPath: String? = null

    /**
     * Request code 100 marks the camera permission answer, which arrives in the activity's
     * onRequestPermissionsResult rather than here.
     */
    private fun requestCameraPermission(activity: Activity, view: View?) {
        activity.requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), 100)
    }

    private fun requestCameraPermissionForFragment(fragment: Fragment, view: View?) {
        fragment.requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), 100)
    }

    /**
     * Reached from the RemovePhotoAction callables after showRemoveConfirmation, so it removes
     * without asking again.
     */
    fun removeProfilePhotoAction(activity: Activity, profileImage: ImageView) {
        removeProfilePhoto(activity, profileImage)
    }

    /**
     * Opens the URI read-only and decodes the full-size image; use closes the descriptor
     * afterwards. With a null context no descriptor is opened.
     */
    fun decodeBitmapFromUri(contentUri: Uri, context: Context?): Bitmap? {
        val image: Bitmap?
        context?.contentResolver?.openFileDescriptor(contentUri, "r").use { parcelFileDescriptor ->
            image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor?.fileDescriptor)
        }
        return image
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a new file, then uploads the bitmap itself; the
     * file's URI only feeds PhotoUploadListener for display. Requires a current person, otherwise
     * the !! throws. With a null activity the file goes to the default temp directory, nothing is
     * uploaded and photoUploadStatus is never set.
     */
    fun uploadProfilePhoto(
        rotatedBitmap: Bitmap,
        activity: Activity?,
        profilePic: ImageView,
        bar: ProgressBar?,
        photoUploadStatus: MutableLiveData<Boolean>? = null
    ) {
        val file = createImageFile(activity)
        val photoUri = file?.let {
            try {
                val out = FileOutputStream(it)
                // use closes the stream even when compress throws; a failure here is only printed.
                out.use {
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Uri.fromFile(it)
        }

        val photoUploadListener = PhotoUploadListener(
            photoUploadStatus = photoUploadStatus,
            activity = activity,
            bar = bar,
            photoUri = photoUri,
            profilePic = profilePic
        )

        activity?.let {
            WPAPIPersonManager.setPhoto(
                it,
                rotatedBitmap,
                WPAPIPersonManager.getCurrentPerson()!!,
                photoUploadListener
            )
        }
    }

    /**
     * Passes a null bitmap to setPhoto for the current person, and PhotoRemovalListener reports
     * the outcome; throws if there is no current person.
     */
    fun removeProfilePhoto(activity: Activity, profileImage: ImageView) {
        val listener = PhotoRemovalListener(activity, profileImage)
        WPAPIPersonManager.setPhoto(activity, null, WPAPIPersonManager.getCurrentPerson()!!, listener)
    }

    /**
     * Decodes the file at currentPhotoPath, so createImageFile must have run first, typically
     * through createCaptureIntent before the camera wrote the photo.
     */
    fun loadRotatedBitmap(): Bitmap {
        val uri = Uri.parse(currentPhotoPath)
        val path = uri.path ?: ""
        val file = File(path)
        val inputStream = FileInputStream(file)
        // inSampleSize 2 halves each dimension: a 4000x3000 photo decodes as 2000x1500, a quarter
        // of the pixels.
        val options = BitmapFactory.Options().apply { inSampleSize = 2 }
        val bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, options) }
        var exif: ExifInterface? = null
        // If EXIF can't be read, exif stays null and orientation falls back to 1, meaning no
        // rotation.
        try {
            exif = ExifInterface(currentPhotoPath ?: "")
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val orientation = exif?.getAttribute(ExifInterface.TAG_ORIENTATION)?.toInt() ?: 1
        // EXIF orientations 6, 3 and 8 need 90, 180 and 270 degree clockwise rotation to appear
        // upright; any other value, including mirrored ones, leaves the angle at 0.
        var rotationAngle = 0
        if (orientation == 6) rotationAngle = 90
        if (orientation == 3) rotationAngle = 180
        if (orientation == 8) rotationAngle = 270
        val matrix = Matrix()
        if (rotationAngle != 0) {
            // Rotating about the centre lets createBitmap recompute the bounds, so for orientation
            // 6 a 2000x1500 bitmap comes back as 1500x2000; filter true smooths resampling.
            matrix.setRotate(rotationAngle.toFloat(), bitmap!!.width / 2f, bitmap.height / 2f)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        // A null result from decodeStream throws here through !!.
        return bitmap!!
    }

    /**
     * Only the Remove button runs removeProfilePic; Cancel triggers nothing beyond the dialog's
     * own handling.
     */
    fun showRemoveConfirmation(activity: Activity, removeProfilePic: () -> Unit) {
        val onOkClick = View.OnClickListener { removeProfilePic() }
        val onCancelClick = View.OnClickListener { }

        val message = activity.getString(R.string.photo_removal_confirmation)
        DialogHelper.showCancelableDialog(
            activity,
            message,
            false,
            activity.getString(R.string.remove),
            activity.getString(R.string.cancel),
            onOkClick,
            onCancelClick
        )
    }

    /**
     * Creates an empty .jpg in the app-specific external pictures directory, named from JPEG_, a
     * second-precision timestamp and a unique suffix added by createTempFile, so calls within the
     * same second get distinct files. When the directory is null, because the activity is null or
     * storage is unavailable, createTempFile uses the system temp directory.
     */
    fun createImageFile(activity: Activity?): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = activity?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(imageFileName, ".jpg", storageDir).apply {
            currentPhotoPath = absolutePath
        }.also {
            Timber.d("image path: $currentPhotoPath")
        }
    }

    /**
     * Builds an ACTION_IMAGE_CAPTURE intent asking the camera app to write the full photo into a
     * fresh file.
     */
    fun createCaptureIntent(activity: Activity): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
        // A file is created and EXTRA_OUTPUT added only when some app can handle the intent;
        // otherwise, or if file creation throws, the intent goes out with no output location.
        intent.resolveActivity(activity.applicationContext.packageManager)?.also {
            var photoFile: File? = null
            try {
                photoFile = createImageFile(activity)
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Timber.e(ex)
            }
            photoFile?.also {
                // The camera app gets a content URI instead of a path; this authority must match
                // the manifest's provider declaration, or getUriForFile throws.
                val photoURI: Uri = FileProvider.getUriForFile(
                    activity.applicationContext,
                    "edu.ralritor.mobile.fileprovider",
                    it
                )
                Timber.d("image uri before capture: $photoURI")
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }
        }
        return intent
    }

    /**
     * Shows a custom list dialog whose rows map by position to the three callbacks.
     */
    fun showPhotoOptionsDialog(
        activity: Activity,
        takePhotoFromCamera: () -> Unit,
        takePhotoFromGallery: () -> Unit,
        removeProfilePic: () -> Unit
    ) {
        val dialogBuilder = AlertDialog.Builder(activity)

        // The remove row appears only when the current person already has a photo, so position 2
        // exists only then.
        val options = if (epic.mychart.android.library.api.classes.WPAPIPersonManager.getCurrentPerson().getPhoto(activity, true, null) == null) {
            arrayListOf(
                activity.getString(R.string.profile_pic_option_take_photo),
                activity.getString(R.string.profile_pic_option_select_photo)
            )
        } else {
            arrayListOf(
                activity.getString(R.string.profile_pic_option_take_photo),
                activity.getString(R.string.profile_pic_option_select_photo),
                activity.getString(R.string.profile_pic_option_remove_photo)
            )
        }

        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_with_list_options, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()
        val listView: ListView = dialogView.findViewById<ListView>(R.id.listView_dialog)!!
        val title: TextView = dialogView.findViewById<TextView>(R.id.textView_dialog_list_title)!!
        val message: TextView = dialogView.findViewById<TextView>(R.id.textView_dialog_list_message)!!

        title.text = activity.getString(R.string.profile_pic_dialog_title)
        message.text = activity.getString(R.string.profile_pic_dialog_message)

        // Reuse the OptionListAdapter from HomeSubmenuActivity
        val adapter = HomeSubmenuActivity.OptionListAdapter(activity, options)
        listView.adapter = adapter

        // Any row tap starts its action and closes this dialog; row 2 opens a separate
        // confirmation dialog.
        listView.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> takePhotoFromCamera()
                1 -> takePhotoFromGallery()
                2 -> showRemoveConfirmation(activity, removeProfilePic)
            }
            alertDialog.dismiss()
        }

        val cancelButton: TextView = dialogView.findViewById<TextView>(R.id.textView_dialog_list_cancel)!!
        cancelButton.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }


    /**
     * Wires the activity-based callables into the dialog, so camera and gallery results come back
     * to the activity.
     */
    fun showProfilePicOptions(activity: Activity, profileImage: ImageView) {
        val takePhotoFromCamera = CameraLaunchAction(activity)
        val takePhotoFromGallery = GalleryLaunchAction(activity)
        val removeProfilePic = RemovePhotoAction(activity, profileImage)
        
        showPhotoOptionsDialog(activity, takePhotoFromCamera, takePhotoFromGallery, removeProfilePic)
    }

    fun showProfilePicOptionsForFragment(fragment: Fragment, profileImage: ImageView) {
        // Does nothing if the fragment has no activity; camera and gallery results go to the
        // fragment, while removal only needs the activity.
        val activity = fragment.activity ?: return
        val takePhotoFromCamera = CameraFragmentAction(fragment)
        val takePhotoFromGallery = GalleryFragmentAction(fragment)
        val removeProfilePic = RemovePhotoFragmentAction(activity, profileImage)
        
        showPhotoOptionsDialog(activity, takePhotoFromCamera, takePhotoFromGallery, removeProfilePic)
    }

    /**
     * Opens the image picker with request code 2 when read permission is held. Otherwise it shows
     * the disclosure dialog, whose OK requests the permission with code 200, and returns without
     * opening the picker.
     */
    fun pickImageFromGallery(activity: Activity) {
        val applicationContext = activity.applicationContext
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val onOkClick = View.OnClickListener { requestStoragePermission(activity, it) }
            val message = activity.getString(R.string.media_prominent_disclosure)
            DialogHelper.showCancelableDialog(
                activity, message, false,
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel), onOkClick, null, false
            )
            return
        }
        // read permission is granted; continue to get external content
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
        }
        activity.startActivityForResult(
            Intent.createChooser(intent, activity.getString(R.string.profile_pic_select_image)), 2
        )
    }

    /**
     * Fragment form of pickImageFromGallery: returns if there is no activity, and both the
     * permission answer and the picker result go to the fragment.
     */
    fun pickImageFromGalleryForFragment(fragment: Fragment) {
        val applicationContext = fragment.activity ?: return
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val onOkClick = View.OnClickListener { requestStoragePermissionForFragment(fragment, it) }
            val message = applicationContext.getString(R.string.media_prominent_disclosure)
            DialogHelper.showCancelableDialog(
                applicationContext, message, false,
                applicationContext.getString(R.string.ok),
                applicationContext.getString(R.string.cancel), onOkClick, null, false
            )
            return
        }
        // read permission is granted; continue to get external content
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
        }
        fragment.startActivityForResult(
            Intent.createChooser(intent, fragment.getString(R.string.profile_pic_select_image)), 2
        )
    }

    private fun requestStoragePermissionForFragment(fragment: Fragment, view: View?) {
        fragment.requestPermissions(
            arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), 200
        )
    }

    private fun requestStoragePermission(activity: Activity, view: View?) {
        activity.requestPermissions(
            arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), 200
        )
    }

    /**
     * Starts capture with request code 800 when CAMERA is granted; otherwise it shows the
     * disclosure dialog and returns, leaving the permission request to its OK button.
     */
    fun launchCamera(activity: Activity) {
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val onOk = View.OnClickListener { view -> requestCameraPermission(activity, view) }
            val message = activity.getString(R.string.media_prominent_disclosure)
            DialogHelper.showCancelableDialog(
                activity, message, false,
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel), onOk, null, false
            )
            return
        }
        val intent = createCaptureIntent(activity)
        activity.startActivityForResult(intent, 800)
    }

    /**
     * Like launchCamera but returns if there is no activity, and the fragment receives both the
     * permission answer and the capture result.
     */
    fun launchCameraForFragment(fragment: Fragment) {
        val activity = fragment.activity ?: return
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val onOk = View.OnClickListener { view -> requestCameraPermissionForFragment(fragment, view) }
            val message = activity.getString(R.string.media_prominent_disclosure)
            DialogHelper.showCancelableDialog(
                activity, message, false,
                activity.getString(R.string.ok),
                activity.getString(R.string.cancel), onOk, null, false
            )
            return
        }
        val intent = createCaptureIntent(activity)
        fragment.startActivityForResult(intent, 800)
    }
}
