package epic.mychart.android.library.accountsettings

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import androidx.core.app.NotificationManagerCompat

import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2016
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2017
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2018
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2022
import com.brivitra.patientengagement.authentication.login.models.EpicServicesAvailable2025

import epic.mychart.android.library.customobjects.MyChartManager
import epic.mychart.android.library.customobjects.PhonebookResult
import epic.mychart.android.library.customobjects.ServiceError
import epic.mychart.android.library.general.SessionContext
import epic.mychart.android.library.pushnotifications.RegistrationIntentService
import epic.mychart.android.library.utilities.CustomAsyncTask
import epic.mychart.android.library.utilities.DeviceStorage
import epic.mychart.android.library.utilities.SecondaryLoginHelper
import epic.mychart.android.library.utilities.SoapRequestBuilder
import epic.mychart.android.library.utilities.TextUtil
import epic.mychart.android.library.utilities.XmlParseHandler
import epic.mychart.android.library.utilities.XmlParserUtil

import java.io.IOException

/**
 * The account settings requests (devices, patient preferences, notification preferences) and the
 * checks that decide which account settings the current session offers.
 */
object AccountSettingsFeatures {

    //region Callbacks

    /** Outcome of a save: saved, refused by the server, or the request failed. */
    interface SaveCallback {
        fun onSave()
        fun onFailSave()
        fun OnServerError(error: ServiceError)
    }

    /** Outcome of saving a device record. */
    interface SaveDeviceListener : SaveCallback

    /** Outcome of registering this device for biometric sign-in. */
    interface BiometricSetupListener : SaveCallback

    /** The raw AddDeviceResponse of an add device request, or the request's error. */
    interface AddDeviceCallback {
        fun onSuccess(response: String)
        fun onError(errorInfo: ServiceError)
    }

    /** The devices linked to the account. */
    interface DeviceLoadCallback {
        fun onDeviceLoaded(deviceResult: PhonebookResult<Device>)
        fun onDeviceNotLoaded(info: ServiceError)
    }

    /** The account's contact and preview-feature preferences. */
    interface PreferencesLoadCallback {
        fun onPreferencesLoaded(info: GetPatientPreferencesResponse)
        fun onPreferencesFailed(info: ServiceError)
    }

    //endregion

    private val NAMESPACE = CustomAsyncTask.Namespace.MyChart_2017_Service

    //region Feature checks

    /** Account settings are offered to any signed-in session. */
    @JvmStatic
    fun isAccountSettingsEnabled(): Boolean = SessionContext.getCurrentUser() != null

    @JvmStatic
    val isPasswordResetAvailable: Boolean
        get() = SessionContext.isServiceAvailable(EpicServicesAvailable2017.PASSWORD_SERVICES)

    @JvmStatic
    val isCommunicationPreferencesAvailable: Boolean
        get() = SessionContext.isServiceAvailable(EpicServicesAvailable2022.MO_COMMUNICATION_PREFERENCES)

    /** Contact information is editable when the server offers the preferences edit service. */
    @JvmStatic
    fun isContactInformationEnabled(): Boolean =
        SessionContext.isServiceAvailable(EpicServicesAvailable2016.PREFERENCES_EDIT)

    @JvmStatic
    fun isDemoMode(): Boolean = MyChartManager.isDemoModeEnabled()

    /** Whether the signed-in user may see preview features. */
    @JvmStatic
    fun hasPreviewAccess(): Boolean =
        SessionContext.isServiceAvailable(EpicServicesAvailable2025.MYCHART_PREVIEW_FEATURES)

    /** Push notifications need a sender id for this app's device record. */
    @JvmStatic
    fun isPushNotificationsSupported(): Boolean = !TextUtil.isNullOrEmpty(DeviceStorage.getDevice().getSenderId())

    /** Push notifications can be set from account settings when supported and signed in. */
    @JvmStatic
    fun isPushNotificationsAvailable(): Boolean = isPushNotificationsSupported() && SessionContext.getCurrentUser() != null

    /** Whether push notifications are on for this device (not switched off by the user). */
    @JvmStatic
    fun isPushNotificationsEnabled(): Boolean =
        isPushNotificationsAvailable() && Device.loadPnStatus() != Device.PnStatus.OFF

    /** A passcode or biometric sign-in may be set up when the server allows sign-in without a password. */
    @JvmStatic
    fun isSecondaryLoginSetupEnabled(): Boolean =
        SessionContext.isServiceAvailable(EpicServicesAvailable2018.ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD) &&
                SecondaryLoginHelper.isPasscodeLoginAvailable()

    /**
     * The secondary login prompt is shown once per device, to a user that has none set up yet.
     */
    @JvmStatic
    fun shouldPromptSecondaryLogin(): Boolean {
        if (!isSecondaryLoginSetupEnabled() || DeviceStorage.hasSeenSecondaryLoginOnboarding()) {
            return false
        }
        val orgId = DeviceStorage.getCurrentOrgId()
        return !DeviceStorage.hasPasscode(orgId) && !DeviceStorage.hasBiometricToken(orgId)
    }

    /** Appointment arrival needs the server's arrival service. */
    @JvmStatic
    fun isLocationFeatureEnabled(context: Context?, checkSession: Boolean): Boolean {
        if (checkSession && SessionContext.getCurrentUser() == null) {
            return false
        }
        return SessionContext.isServiceAvailable(EpicServicesAvailable2022.MO_APPOINTMENT_ARRIVAL)
    }

    /** Location may be requested when the arrival feature is on and the device has location hardware. */
    @JvmStatic
    fun canRequestLocation(context: Context?, checkSession: Boolean): Boolean {
        if (context == null || !isLocationFeatureEnabled(context, checkSession)) {
            return false
        }
        return context.packageManager.hasSystemFeature("android.hardware.location")
    }

    //endregion

    //region Requests

    /** Loads the devices linked to the signed-in account. */
    @JvmStatic
    fun getDevices(callback: DeviceLoadCallback) {
        val task = CustomAsyncTask(object : XmlParseHandler {
            override fun parse(document: Any?) {
                @Suppress("UNCHECKED_CAST")
                callback.onDeviceLoaded(document as PhonebookResult<Device>)
            }

            override fun onResult(error: ServiceError) {
                callback.onDeviceNotLoaded(error)
            }
        })
        task.setNamespace(NAMESPACE)
        task.fetchList("devices/GetDevices", null, Device::class.java, "Device")
    }

    /** Loads the account's preferences (email, phone, last password change, preview opt-in). */
    @JvmStatic
    fun getPatientPreferences(callback: PreferencesLoadCallback) {
        val task = CustomAsyncTask(object : XmlParseHandler {
            override fun parse(document: Any?) {
                callback.onPreferencesLoaded(document as GetPatientPreferencesResponse)
            }

            override fun onResult(error: ServiceError) {
                callback.onPreferencesFailed(error)
            }
        })
        task.setNamespace(NAMESPACE)
        task.requestObject("preferences/GetPatientPreferences", null, GetPatientPreferencesResponse::class.java,
            "GetPatientPreferencesResponse")
    }

    /**
     * Saves the device record (name, push status and token). [deviceSaved] tells the server the
     * device was saved before, so the record is updated rather than linked anew.
     */
    @JvmStatic
    fun saveDevice(device: Device, deviceSaved: Boolean, callback: SaveCallback?) {
        val request = try {
            buildSaveDeviceRequest(device, deviceSaved)
        } catch (e: IOException) {
            callback?.OnServerError(ServiceError(e))
            return
        }
        sendSave("devices/SaveDevice", request, "SaveDeviceResponse", callback)
    }

    /** Saves this device's record after its appointment arrival setting changed. */
    @JvmStatic
    fun saveAppointmentArrivalSetting(device: Device?, deviceSaved: Boolean, callback: SaveCallback?) {
        saveDevice(device ?: DeviceStorage.getDevice(), deviceSaved, callback)
    }

    /**
     * Saves one notification preference. The returned task can be cancelled; the request itself
     * runs on [CustomAsyncTask]'s executor.
     */
    @JvmStatic
    fun saveNotificationPreferences(preferenceName: String, preferenceValue: String?, callback: SaveCallback?): AsyncTask<Void, Void, Void?> {
        val saveTask = NotificationPreferenceSaveTask(preferenceName, preferenceValue, callback)
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        return saveTask
    }

    /** Links this device to the user for biometric sign-in with the stored device token. */
    @JvmStatic
    fun addDevice(token: String?, deviceSaved: Boolean, listener: BiometricSetupListener) {
        val username = SessionContext.getCurrentUser()?.username
        addDevice(username, "", token, object : AddDeviceCallback {
            override fun onSuccess(response: String) {
                val addDeviceResponse = if (TextUtil.isNullOrEmpty(response)) null
                    else XmlParserUtil.parseResponse(response, "AddDeviceResponse", AddDeviceResponse::class.java)
                if (addDeviceResponse?.getStatus() == AddDeviceResponse.Status.ADD_DEVICE_SUCCEEDED) {
                    DeviceStorage.saveTokenForCurrentOrg(addDeviceResponse.getAuthenticationToken())
                    if (!deviceSaved) {
                        Device.setDeviceSaved(true)
                    }
                    listener.onSave()
                } else {
                    listener.onFailSave()
                }
            }

            override fun onError(errorInfo: ServiceError) {
                listener.OnServerError(errorInfo)
            }
        })
    }

    /** Links the current device to the account, signing in with the username and password. */
    @JvmStatic
    fun addDevice(username: String?, password: String?, device: Device?, callback: AddDeviceCallback) {
        sendAddDevice(username, password, null, device ?: DeviceStorage.getDevice(), callback)
    }

    /** Links the current device to the account, signing in with the username and a device token. */
    @JvmStatic
    fun addDevice(username: String?, password: String?, token: String?, callback: AddDeviceCallback) {
        sendAddDevice(username, password, token, DeviceStorage.getDevice(), callback)
    }

    /**
     * Starts push notification registration for this device. The result arrives as the
     * registration-complete broadcast; [onNotStarted] runs when registration cannot start because
     * the device has no sender id.
     */
    @JvmStatic
    fun registerForPushNotifications(context: Context, fromSignIn: Boolean, onNotStarted: () -> Unit) {
        if (!isPushNotificationsSupported() || !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            onNotStarted()
            return
        }
        RegistrationIntentService.enqueueRegistration(context, Intent(context, RegistrationIntentService::class.java)
            .putExtra("AccountSettingsFeatures#EXTRA_FROM_SIGN_IN", fromSignIn))
    }

    //endregion

    //region Private

    private fun sendAddDevice(username: String?, password: String?, token: String?, device: Device, callback: AddDeviceCallback) {
        val builder = SoapRequestBuilder(NAMESPACE)
        val request = try {
            builder.startDocument()
            builder.startTag("AddDeviceRequest")
            builder.writeElement("Username", username ?: "")
            builder.writeElement("Password", password ?: "")
            builder.writeElement("DeviceToken", token ?: "")
            writeDevice(builder, device)
            builder.endTag("AddDeviceRequest")
            builder.endDocument()
            builder.toString()
        } catch (e: IOException) {
            callback.onError(ServiceError(e))
            return
        }
        val task = CustomAsyncTask(object : XmlParseHandler {
            override fun parse(document: Any?) {
                callback.onSuccess(document as? String ?: "")
            }

            override fun onResult(error: ServiceError) {
                callback.onError(error)
            }
        })
        task.setNamespace(NAMESPACE)
        task.sendRequest("devices/AddDevice", request)
    }

    @Throws(IOException::class)
    private fun buildSaveDeviceRequest(device: Device, deviceSaved: Boolean): String {
        val builder = SoapRequestBuilder(NAMESPACE)
        builder.startDocument()
        builder.startTag("SaveDeviceRequest")
        writeDevice(builder, device)
        builder.writeElement("DeviceSaved", deviceSaved)
        builder.endTag("SaveDeviceRequest")
        builder.endDocument()
        return builder.toString()
    }

    @Throws(IOException::class)
    private fun writeDevice(builder: SoapRequestBuilder, device: Device) {
        builder.startTag("Device")
        builder.writeElement("ID", device.getDeviceId() ?: "")
        builder.writeElement("AppID", device.getAppId() ?: "")
        builder.writeElement("Name", device.getName() ?: "")
        builder.writeElement("Model", device.getDisplayName() ?: "")
        builder.writeElement("OSVersion", device.getOsVersion() ?: "")
        builder.writeElement("PNStatus", (device.getPnStatus() ?: Device.PnStatus.OFF).getPnStatus())
        builder.writeElement("PNToken", device.getPnToken() ?: "")
        builder.writeElement("SenderID", device.getSenderId() ?: "")
        builder.endTag("Device")
    }

    /** Sends a save request; the response's Success element decides between saved and refused. */
    private fun sendSave(command: String, request: String, responseTag: String, callback: SaveCallback?) {
        val task = CustomAsyncTask(object : XmlParseHandler {
            override fun parse(document: Any?) {
                val xml = document as? String ?: ""
                val success = xml.contains("<$responseTag") &&
                        "true".equals(XmlParserUtil.getTagValue(xml, "Success")?.trim(), ignoreCase = true)
                if (success) callback?.onSave() else callback?.onFailSave()
            }

            override fun onResult(error: ServiceError) {
                callback?.OnServerError(error)
            }
        })
        task.setNamespace(NAMESPACE)
        task.sendRequest(command, request)
    }

    /** Sends the notification preference save once started; cancelling the task drops the outcome. */
    private class NotificationPreferenceSaveTask(
        private val preferenceName: String,
        private val preferenceValue: String?,
        private val callback: SaveCallback?
    ) : AsyncTask<Void, Void, Void?>() {

        private var request: String? = null
        private var buildError: IOException? = null

        @Deprecated("AsyncTask API")
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val builder = SoapRequestBuilder(NAMESPACE)
                builder.startDocument()
                builder.startTag("SaveNotificationPreferencesRequest")
                builder.writeElement("PreferenceName", preferenceName)
                builder.writeElement("PreferenceValue", preferenceValue ?: "")
                builder.endTag("SaveNotificationPreferencesRequest")
                builder.endDocument()
                request = builder.toString()
            } catch (e: IOException) {
                buildError = e
            }
            return null
        }

        @Deprecated("AsyncTask API")
        override fun onPostExecute(result: Void?) {
            if (isCancelled) return
            val error = buildError
            val body = request
            if (error != null || body == null) {
                callback?.OnServerError(ServiceError(error ?: IOException("No request")))
                return
            }
            sendSave("preferences/SaveNotificationPreferences", body, "SaveNotificationPreferencesResponse", callback)
        }
    }

    //endregion
}
