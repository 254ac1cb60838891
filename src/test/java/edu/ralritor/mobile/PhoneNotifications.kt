package edu.ralritor.mobile

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager

/**
 * The phone's notification setting for the app (Android 13 and later): an app that targets Android 13 or later shows
 * notifications only once the user allowed them at its POST_NOTIFICATIONS prompt, so areNotificationsEnabled follows that
 * permission (Robolectric's phone has them on from the start). The rest is Robolectric's notification manager.
 */
@Implements(NotificationManager::class)
class PhoneNotifications : ShadowNotificationManager() {
    @Implementation override fun areNotificationsEnabled(): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val asked = Build.VERSION.SDK_INT >= 33 && app.applicationInfo.targetSdkVersion >= 33
        return super.areNotificationsEnabled() && (!asked || app.checkSelfPermission(POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
    }
}
