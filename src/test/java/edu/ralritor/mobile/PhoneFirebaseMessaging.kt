package edu.ralritor.mobile

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

/**
 * Stands in for Firebase Cloud Messaging's token on the phone: Robolectric's phone reaches no Firebase project, so the
 * real client's token request fails ("Please set a valid API key"). This one hands the app the phone's registration
 * token: made once for the app's install and kept in the app's data, as Firebase keeps it, until the app's data is
 * cleared. The rest of FirebaseMessaging is the library's own.
 */
@Implements(className = "com.google.firebase.messaging.FirebaseMessaging", isInAndroidSdk = false)
class PhoneFirebaseMessaging {
    @Implementation fun getToken(): Task<String> {
        val data = RuntimeEnvironment.getApplication().getSharedPreferences("phone.firebase.messaging", Context.MODE_PRIVATE)
        val token = data.getString("token", null) ?: "phone-${UUID.randomUUID()}".also { data.edit().putString("token", it).apply() }
        return Tasks.forResult(token)
    }
}
