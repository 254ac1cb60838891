package com.brivitra.patientengagement.core.deeplink

/**
 * Where a deep link came from, with the id of its source (e.g. the push notification's id).
 */
enum class DeepLinkContext {
    PushNotification,
    PreloginInternalDeeplink;

    var id: String? = null

    fun withId(id: String?): DeepLinkContext {
        this.id = id
        return this
    }
}
