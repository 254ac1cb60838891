package com.brivitra.patientengagement.core.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.webkit.PermissionRequest
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.brivitra.patientengagement.core.R
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

/**
 * Runtime permissions by [PermissionGroup]: whether a group is granted, asking for it, and the
 * app's system settings page for permissions the user refused for good.
 */
class PermissionUtil {
    companion object {

        /** Whether every permission of the group is granted (a group without runtime permissions always is). */
        @JvmStatic
        fun isPermissionGroupGranted(context: Context, group: PermissionGroup): Boolean =
            group.permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        /** Whether the group's permission is granted: for location, one of fine or coarse is enough. */
        @JvmStatic
        fun isPermissionGranted(context: Context, group: PermissionGroup): Boolean =
            if (group == PermissionGroup.LOCATION) {
                group.permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
            } else {
                isPermissionGroupGranted(context, group)
            }

        @JvmStatic
        fun hasPermission(context: Context, group: PermissionGroup): Boolean = isPermissionGranted(context, group)

        /**
         * Asks for the group's permissions through the launcher, which hears the answer. A group
         * without runtime permissions on this Android version is answered at once with an empty result.
         */
        @JvmStatic
        fun requestPermission(context: Context, group: PermissionGroup, launcher: ActivityResultLauncher<Array<String>>) {
            launcher.launch(group.permissions)
        }

        /** The app's page in the system settings (to grant a permission refused for good). */
        @JvmStatic
        fun getAppSettingsIntent(context: Context): Intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

        /**
         * Grants a web page's request for the resources whose Android permission the app holds (camera
         * for video capture, microphone for audio capture); denies it when none is held.
         */
        @JvmStatic
        fun webkitPermissionRequestGrantAllowedPermissions(context: Context, request: PermissionRequest) {
            val allowed = request.resources.filter { resource ->
                when (resource) {
                    PermissionRequest.RESOURCE_VIDEO_CAPTURE ->
                        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE ->
                        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                    else -> false
                }
            }
            if (allowed.isEmpty()) {
                request.deny()
            } else {
                request.grant(allowed.toTypedArray())
            }
        }

        /**
         * Explains to the user why the permissions are needed (the prominent disclosure) before they
         * are asked for. Continuing calls [IOnProminentDisclosuresCompleted.onCompleted], declining
         * [IOnProminentDisclosuresCompleted.onDismissed]. Permissions already granted need no
         * disclosure unless [alwaysShow] is set.
         */
        @JvmStatic
        fun showProminentDisclosures(
            activity: FragmentActivity,
            permissions: Array<String>,
            alwaysShow: Boolean,
            listener: IOnProminentDisclosuresCompleted
        ) {
            val allGranted = permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
            if (allGranted && !alwaysShow) {
                listener.onCompleted()
                return
            }
            val message = when {
                permissions.contains(PermissionProminentDisclosure.PERMISSION_READ_HEALTH_DATA_IN_BACKGROUND) ->
                    R.string.wp_prominent_disclosure_health_background
                permissions.any { it.contains("LOCATION") } -> R.string.wp_prominent_disclosure_location
                else -> R.string.wp_prominent_disclosure_generic
            }
            var answered = false
            AlertDialog.Builder(activity)
                .setTitle(R.string.wp_prominent_disclosure_title)
                .setMessage(message)
                .setPositiveButton(R.string.wp_generic_continue) { _, _ ->
                    answered = true
                    listener.onCompleted()
                }
                .setNegativeButton(R.string.wp_generic_cancel) { _, _ ->
                    answered = true
                    listener.onDismissed()
                }
                .setOnDismissListener { if (!answered) listener.onDismissed() }
                .show()
        }
    }
}
