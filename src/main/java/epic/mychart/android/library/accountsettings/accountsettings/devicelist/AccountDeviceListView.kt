/*
 * A Compose screen component that fetches the account's devices with
 * AccountSettingsFeatures.getDevices when created. It shows one of three states: a spinner while
 * loading, a failure message, or a lazy list of cards. The list and both flags are snapshot state,
 * so writes from the callbacks recompose the content. DeviceListSorter supplies the order and the
 * this-device check. Each card shows the display name, the this-device label when it applies, and
 * a date.
 */
package epic.mychart.android.library.accountsettings.accountsettings.devicelist

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.brivitra.patientengagement.core.compose.ComposableViewComponent
import com.brivitra.patientengagement.core.compose.MyChartCard
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp

import epic.mychart.android.library.R
import epic.mychart.android.library.accountsettings.AccountSettingsFeatures
import epic.mychart.android.library.accountsettings.Device
import epic.mychart.android.library.components.ComponentActivity
import epic.mychart.android.library.customobjects.PhonebookResult
import epic.mychart.android.library.customobjects.ServiceError

import java.text.DateFormat

/**
 * Lists the devices linked to the account, newest first, marking this device.
 */
class AccountDeviceListView : ComposableViewComponent() {

    companion object {
        @JvmStatic
        fun makeIntent(context: Context): Intent = ComponentActivity.makeIntent(context, AccountDeviceListView())
    }

    /**
     * Replaced as a whole by each result. A success clears it and adds the sorted items, and a
     * failure leaves it empty.
     */
    private val devices = mutableStateListOf<Device>()
    /**
     * Starts true so the first composition shows the spinner before either callback arrives.
     */
    private val isLoading = mutableStateOf(true)
    private val loadFailed = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDevices()
    }

    private fun loadDevices() {
        // Set before the request so the spinner shows until one of the callbacks clears it.
        isLoading.value = true
        AccountSettingsFeatures.getDevices(object : AccountSettingsFeatures.DeviceLoadCallback {
            override fun onDeviceLoaded(deviceResult: PhonebookResult<Device>) {
                devices.clear()
                devices.addAll(DeviceListSorter.sortDevices(deviceResult.items))
                // The failure flag is cleared before loading ends, so the content shows the list
                // branch rather than the message.
                loadFailed.value = false
                isLoading.value = false
            }

            override fun onDeviceNotLoaded(info: ServiceError) {
                devices.clear()
                loadFailed.value = true
                isLoading.value = false
            }
        })
    }

    @Composable
    override fun getTitle(): String = LocalContext.current.getString(R.string.wp_account_settings_device_list_title)

    override fun shouldShowCloseButton(): Boolean = false

    @Composable
    override fun ComposableContent(maxScrollLength: Float) {
        Column(modifier = Modifier.fillMaxSize().padding(12.dp, 8.dp, 12.dp, 8.dp)) {
            Spacer(modifier = Modifier.height(maxScrollLength.dp))
            // Loading is checked first, so the failure message appears only once loading is false.
            when {
                isLoading.value -> CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                loadFailed.value -> MyChartText(
                    text = LocalContext.current.getString(R.string.wp_account_settings_device_list_load_failed),
                    modifier = Modifier.padding(8.dp)
                )
                else -> LazyColumn(state = expandBasedOnLazyList()) {
                    // A successful load with no devices shows a single placeholder item, since
                    // items over an empty list adds nothing.
                    if (devices.isEmpty()) {
                        item(content = AccountDeviceListEmptyItem)
                    }
                    items(devices) { device -> DeviceRow(device) }
                }
            }
        }
    }

    @Composable
    private fun DeviceRow(device: Device) {
        val context = LocalContext.current
        // The date line uses the last sign-in date and falls back to the linked date. With neither
        // date, the line is left out. The date is formatted in the default locale's medium style.
        MyChartCard(Modifier.fillMaxWidth().padding(top = 8.dp), false) {
            Column(modifier = Modifier.padding(12.dp)) {
                // A null display name is shown as empty text rather than leaving out the line.
                MyChartText(text = device.getDisplayName() ?: "", ramp = FontRamp.Body)
                if (DeviceListSorter.isCurrentDevice(device)) {
                    MyChartText(
                        text = context.getString(R.string.wp_account_settings_device_list_this_device),
                        ramp = FontRamp.Subtle
                    )
                }
                (device.getLastLoginDate() ?: device.getLinkedDate())?.let { date ->
                    MyChartText(
                        text = context.getString(R.string.wp_account_settings_device_list_last_used,
                            DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)),
                        ramp = FontRamp.Subtle
                    )
                }
            }
        }
    }
}
