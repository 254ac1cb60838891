/*
 * Registers this device for biometric login with the current username and stored device token,
 * then handles the reply through BiometricSetupCallback. A successful reply is parsed from XML,
 * and two keys are prepared before any device storage is written. Errors reach one of two
 * callbacks: onBiometricCapabilityError for key failures, onBiometricError for everything else.
 */
package epic.mychart.android.library.accountsettings

import android.content.Context

import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.KeyStorage
import epic.mychart.android.library.utilities.XmlParserUtil

class BiometricSetupHelper {
    companion object {
        /**
         * Starts Biometrics Setup for user.
         *
         * @param context The context handed to device storage once the device has been added.
         */
        @JvmStatic
        fun startBiometricSetup(
            context: Context,
            onBiometricCapabilityError: () -> Unit,
            onBiometricError: (ServiceError?) -> Unit,
            onBiometricSuccess: () -> Unit
        ) {
            // Without a current user the username is null and is passed on as is.
            val username = SessionContext.getCurrentUser()?.getUsername()
            val token = DeviceStorage.getDeviceToken()

            // Call Biometrics AddDevice
            AccountSettingsFeatures.addDevice(
                username,
                "",
                token,
                BiometricSetupCallback(
                    onBiometricError,
                    onBiometricCapabilityError,
                    username,
                    context,
                    onBiometricSuccess
                )
            )
        }

        /**
         * Callback that handles the Add Device response.
         */
        class BiometricSetupCallback(
            private val onBiometricError: (ServiceError?) -> Unit,
            private val onBiometricCapabilityError: () -> Unit,
            private val username: String?,
            private val context: Context,
            private val onBiometricSuccess: () -> Unit
        ) : AccountSettingsFeatures.AddDeviceCallback {

            override fun onSuccess(response: String) {
                // An empty body is an error but carries no ServiceError, so the callback receives
                // null.
                if (response == "") {
                    onBiometricError(null)
                    return
                } else {
                    val addDeviceResponse =
                        XmlParserUtil.parseXml(
                            response,
                            "AddDeviceResponse",
                            AddDeviceResponse::class.java
                        )

                    // Any status other than ADD_DEVICE_SUCCEEDED is reported the same way, also
                    // with null.
                    if (addDeviceResponse.getStatus() != AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED) {
                        onBiometricError(null)
                        return
                    } else {
                        try {
                            // Both keys are prepared before anything is stored, so a failure
                            // leaves biometric login not enabled and no token saved.
                            KeyStorage.prepareKey("MyChart_BiometricTokenKey", true)
                            KeyStorage.prepareKey("MyChart_TokenKey", false)
                        } catch (e: Throwable) {
                            // Any key storage failure is reported as a capability error
                            onBiometricCapabilityError()
                            return
                        }

                        // Username, enabled flag and token are all stored before
                        // onBiometricSuccess runs, so the callback sees the finished setup.
                        DeviceStorage.setBiometricUsername(username)
                        DeviceStorage.enableBiometricLogin(context)
                        DeviceStorage.setAuthenticationToken(addDeviceResponse.getAuthenticationToken())
                        onBiometricSuccess()
                        return
                    }
                }
            }

            override fun onError(errorInfo: ServiceError) {
                // Service failures pass their ServiceError through, while the response checks
                // above pass null, so a caller can tell the two cases apart.
                onBiometricError(errorInfo)
            }
        }
    }
}
