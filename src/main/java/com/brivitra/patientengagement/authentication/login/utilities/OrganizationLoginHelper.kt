package com.brivitra.patientengagement.authentication.login.utilities

import android.content.Context
import com.brivitra.patientengagement.authentication.login.models.LoginLiveModel
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin

/**
 * The user's preferred (favourite) organisations of the login screen, kept in order as a
 * '^'-separated list of organisation ids.
 */
class OrganizationLoginHelper {
    companion object {
        private const val PREFERENCES = "_sys"
        private const val SEPARATOR = "^"

        @JvmStatic
        fun getPreferredOrgIds(context: Context): List<String> =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(LoginLiveModel.PREF_WEBSERVERS, "")
                .orEmpty()
                .split(SEPARATOR)
                .filter { it.isNotBlank() }

        /** Adds the organisation at the end of the preferred ones (once). */
        @JvmStatic
        fun addWebServerToPreferred(context: Context, orgId: String?) {
            if (orgId.isNullOrBlank()) return
            val ids = getPreferredOrgIds(context)
            if (ids.any { it.equals(orgId, ignoreCase = true) }) return
            savePreferredOrgIds(context, ids + orgId)
        }

        @JvmStatic
        fun removeWebServerFromPreferred(context: Context, orgId: String?) {
            if (orgId.isNullOrBlank()) return
            savePreferredOrgIds(context, getPreferredOrgIds(context).filterNot { it.equals(orgId, ignoreCase = true) })
        }

        private fun savePreferredOrgIds(context: Context, ids: List<String>) {
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(LoginLiveModel.PREF_WEBSERVERS, ids.joinToString(SEPARATOR, postfix = if (ids.isEmpty()) "" else SEPARATOR))
                .apply()
        }

        /** The organisation's place among the preferred ones (0 first), or -1 when it is not preferred. */
        @JvmStatic
        fun getFavoriteOrder(context: Context, org: OrganizationLogin?): Int {
            val orgId = org?.orgId ?: return -1
            return getPreferredOrgIds(context).indexOfFirst { it.equals(orgId, ignoreCase = true) }
        }
    }
}
