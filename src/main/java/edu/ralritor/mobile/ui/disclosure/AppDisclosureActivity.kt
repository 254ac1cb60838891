/*
 * Shows the app's permission disclosure screen, with one switch for each capability and an OK
 * button. Turning any switch off opens a yes/no dialog that cannot be dismissed. Yes stores false
 * under termsAcceptedKey in the injected SharedPreferences and finishes every activity in the
 * task. No turns the switch back on. OK opens the login/register screen with the startup action
 * and clears the task. The seven switch handlers differ only in the capability named in their
 * message.
 */
package edu.ralritor.mobile.ui.disclosure

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.databinding.AppDisclosureBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import edu.ralritor.mobile.ui.loginregister.createLoginRegisterIntent
import edu.ralritor.mobile.util.Actions
import edu.ralritor.mobile.util.DialogHelper
import javax.inject.Inject

class AppDisclosureActivity : BaseInjectionActivity() {

    /**
     * Assigned in onCreate before any listener is attached, so the handlers can rely on it.
     */
    lateinit var binding: AppDisclosureBinding
    /**
     * Read only inside the yes listeners, so it must be injected before the user can turn a switch
     * off and confirm.
     */
    @Inject
    lateinit var preference: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout is inflated through view binding, and its root becomes the content view.
        binding = AppDisclosureBinding.inflate(layoutInflater)

        setContentView(binding.root)

        binding.buttonOk.setOnClickListener {
            // Actions.APP_START_UP.value tells the login/register screen that it was opened during
            // startup.
            startActivity(createLoginRegisterIntent(Actions.APP_START_UP.value))
            // finishAffinity removes this screen and the others below it in the task, so Back does
            // not return to the disclosure.
            finishAffinity()
        }

        // Only turning the switch off is handled. When No turns the switch back on, this listener
        // fires again with isChecked true and does nothing, so no second dialog opens.
        binding.swLocation.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    // Storing false means the terms count as not accepted, so whatever reads this
                    // key treats the disclosure as unaccepted.
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    // Closes every activity in the task, which exits the app's visible screens.
                    finishAffinity()
                }
                // button is the switch that fired, so No re-checks that same switch.
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                // Because cancelable is false, the user must pick Yes or No. The switch therefore
                // cannot stay off without a choice being made.
                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to Location in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }

        // Same flow as the location switch, for Bluetooth.
        binding.swBluetooth.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    finishAffinity()
                }
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to Bluetooth in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }

        // Same flow, for the camera. Yes records that the terms are not accepted, and No turns the
        // switch back on.
        binding.swCamera.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    finishAffinity()
                }
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to Camera in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }

        // Same flow, for audio.
        binding.swAudio.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    finishAffinity()
                }
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to Audio in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }

        // Same flow, for the calendar.
        binding.swCalendar.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    finishAffinity()
                }
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to Calendar in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }

        // Same flow, for Wi-Fi state access. The message names WIFI_STATE as written.
        binding.swBssid.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    finishAffinity()
                }
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to WIFI_STATE in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }

        // Same flow, for images on storage. It is the last switch handler set up in onCreate.
        binding.swImages.setOnCheckedChangeListener { button, isChecked ->
            if (!isChecked) {
                val yesListener: View.OnClickListener = View.OnClickListener {
                    PreferencesHelper.instance.putPreference<Boolean>(preference, "termsAcceptedKey", false)
                    finishAffinity()
                }
                val noListener: View.OnClickListener = View.OnClickListener { button.isChecked = true }

                // As with every other switch, the dialog cannot be dismissed and its buttons use
                // the shared yes and no strings.
                DialogHelper.showCancelableDialog(
                    this,
                    "This app requires access to Images on external/internal storage in order to function. Do you wish to exit app (selecting no will re-enable feature)?",
                    false,
                    getString(R.string.yes),
                    getString(R.string.no),
                    yesListener,
                    noListener,
                    cancelable = false
                )
            }
        }
    }
}
