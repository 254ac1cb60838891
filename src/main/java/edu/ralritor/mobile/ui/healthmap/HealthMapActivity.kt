/*
 * Shows the health map website in a WebView and links the page's location requests to Android's
 * runtime location permission. When the page asks for location, the chrome client allows it at
 * once if fine location is already granted. Otherwise it shows a disclosure dialog, then either a
 * rationale snackbar or the system permission request. Before requesting, it stores the page
 * origin and WebView callback in activity fields, and onRequestPermissionsResult later answers the
 * page through them. Those fields must therefore be set before requestAppPermissions runs.
 */
package edu.ralritor.mobile.ui.healthmap

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import com.google.android.material.snackbar.Snackbar
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.HealthmapBinding
import edu.ralritor.mobile.ui.base.BaseActivity
import edu.ralritor.mobile.util.DialogHelper
import edu.ralritor.mobile.util.hasPermission
// Aliased so that calls reach the extension instead of Activity's own requestPermissions
import edu.ralritor.mobile.util.requestPermissions as requestAppPermissions
import edu.ralritor.mobile.util.shouldShowRationale

class HealthMapActivity : BaseActivity() {

    /**
     * An inner class, so its methods can reach the activity's binding, getString and
     * pending-request fields.
     */
    private val chromeClient = HealthMapChromeClient()

    private val webViewClient = HealthMapWebViewClient()

    private lateinit var binding: HealthmapBinding

    /**
     * Origin of the page waiting on a system permission answer. It stays null until a prompt needs
     * the system dialog.
     */
    private var permissionOrigin: String? = null

    /**
     * WebView callback held across the system permission dialog, so the result handler can reply
     * to the page later.
     */
    private var geolocationCallback: GeolocationPermissions.Callback? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HealthmapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.health_map_title), true)

        // The WebView is configured before loadUrl so the first page load already uses these
        // settings and clients.
        with(binding.webView) {
            webViewClient = this@HealthMapActivity.webViewClient
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = false
            // The chrome client receives the page's geolocation prompts handled below.
            setWebChromeClient(chromeClient)
            loadUrl("https://www.healthmap.org")
        }
        setupHandler()
    }

    private fun setPermissionOrigin(origin: String?) {
        permissionOrigin = origin
    }

    private fun setGeolocationCallback(callback: GeolocationPermissions.Callback?) {
        geolocationCallback = callback
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The code 2000 must match the one passed to both requestAppPermissions calls in the
        // chrome client.
        when (requestCode) {
            2000 -> {
                // An empty result array, which Android can deliver when a request is interrupted,
                // counts as a denial. The last argument false means WebView does not remember the
                // answer, so the page may prompt again on a later request.
                if (grantResults.isNotEmpty() && grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    geolocationCallback?.invoke(permissionOrigin, true, false)
                } else {
                    geolocationCallback?.invoke(permissionOrigin, false, false)
                }
            }
        }
    }

    inner class HealthMapChromeClient : WebChromeClient() {

        private fun requestLocationPermission(activity: HealthMapActivity, view: View) {
            // This uses the same request code 2000 that onRequestPermissionsResult checks.
            this@HealthMapActivity.requestAppPermissions(HealthMapIntents.locationPermissions(), 2000)
        }

        private fun onDisclosureAccepted(
            activity: HealthMapActivity,
            origin: String?,
            callback: GeolocationPermissions.Callback?,
            view: View
        ) {
            // shouldShowRationale is true after the user has denied once without blocking, so the
            // reason is shown before asking again.
            if (activity.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The origin and callback are stored before the snackbar appears, because the
                // answer arrives later in onRequestPermissionsResult.
                setPermissionOrigin(origin)
                setGeolocationCallback(callback)
                Snackbar.make(
                    binding.mainLayout,
                    "Location permission is required to get health alerts specific to your location",
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction(getString(R.string.ok)) {
                        requestLocationPermission(
                            activity,
                            it
                        )
                    }
                    .show()
            } else {
                // These must be stored before the request too. Otherwise the result handler has no
                // callback to answer.
                setPermissionOrigin(origin)
                setGeolocationCallback(callback)
                requestAppPermissions(HealthMapIntents.locationPermissions(), 2000)
            }
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String?,
            callback: GeolocationPermissions.Callback?
        ) {
            when {
                // With the permission already held, the page gets its answer at once, and no state
                // is stored.
                this@HealthMapActivity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) -> {
                    callback?.invoke(origin, true, false)
                }
                else -> {
                    // The disclosure must be accepted before any system prompt. Accepting
                    // continues in onDisclosureAccepted with this prompt's origin and callback.
                    DialogHelper.showCancelableDialog(
                        this@HealthMapActivity,
                        getString(R.string.location_prominent_disclosure),
                        false,
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        { view ->
                            onDisclosureAccepted(
                                this@HealthMapActivity,
                                origin,
                                callback,
                                view
                            )
                        },
                        null,
                        false
                    )
                }
            }
        }
    }
}
