package edu.ralritor.mobile

import epic.mychart.android.library.accountsettings.Device
import epic.mychart.android.library.utilities.DeviceStorage
import java.lang.reflect.Modifier

/**
 * The portal library's record of this phone (DeviceStorage.device) is a static, made once per process; a test is a fresh
 * start of the app's process ([PhoneRunner]), so the record is made anew from the fresh app's data: its id (the one the
 * logins send), no push sender ID, token or status that an earlier test's portal answer gave it.
 */
object FreshDeviceRecord {
    @JvmStatic fun reset() {
        val fresh = Device(DeviceStorage.getOrCreateDeviceId(), DeviceStorage.getDeviceName(), DeviceStorage.getDeviceModel())
        for (field in Device::class.java.fields) if (!Modifier.isStatic(field.modifiers)) field.set(DeviceStorage.device, field.get(fresh))
    }
}
