/*
 * Holds the app-wide settings value and a nested WalkMe group, and gives both classes value
 * equality written by hand. Two instances are equal exactly when every constructor property is
 * equal, and hashCode combines the same properties in the same order so equal objects hash alike.
 * Every parameter has a default, so PersistedSettings() builds all flags false, no update message
 * and a WalkMe that is disabled with null ids.
 */
package edu.ralritor.mobile.domain.model.app

/**
 * walkMe is the only var and it takes part in equals and hashCode, so replacing it on an instance
 * held as a hash map key or set member changes its hash and later lookups miss it.
 */
class PersistedSettings(
    var walkMe: WalkMe = WalkMe(),
    val androidReviewEnabled: Boolean = false,
    val useWebViewForDoctorSearch: Boolean = false,
    val analyticsEnabled: Boolean = false,
    val doForceUpdate: Boolean = false,
    val updateMessage: String? = null,
) {

    class WalkMe(
        val isEnabled: Boolean = false,
        val androidappid: String? = null,
        val androidsecret: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WalkMe) return false

            if (isEnabled != other.isEnabled) return false
            if (androidappid != other.androidappid) return false
            if (androidsecret != other.androidsecret) return false

            return true
        }

        override fun hashCode(): Int {
            var result = isEnabled.hashCode()
            result = 31 * result + (androidappid?.hashCode() ?: 0)
            result = 31 * result + (androidsecret?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "WalkMe(isEnabled=$isEnabled, androidappid=$androidappid, androidsecret=$androidsecret)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersistedSettings) return false

        if (walkMe != other.walkMe) return false
        if (androidReviewEnabled != other.androidReviewEnabled) return false
        if (useWebViewForDoctorSearch != other.useWebViewForDoctorSearch) return false
        if (analyticsEnabled != other.analyticsEnabled) return false
        if (doForceUpdate != other.doForceUpdate) return false
        if (updateMessage != other.updateMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, and a null
        // updateMessage adds 0.
        var result = walkMe.hashCode()
        result = 31 * result + androidReviewEnabled.hashCode()
        result = 31 * result + useWebViewForDoctorSearch.hashCode()
        result = 31 * result + analyticsEnabled.hashCode()
        result = 31 * result + doForceUpdate.hashCode()
        result = 31 * result + (updateMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PersistedSettings(walkMe=$walkMe, androidReviewEnabled=$androidReviewEnabled, " +
                "useWebViewForDoctorSearch=$useWebViewForDoctorSearch, analyticsEnabled=$analyticsEnabled, " +
                "doForceUpdate=$doForceUpdate, updateMessage=$updateMessage)"
    }


}
