package com.brivitra.patientengagement.authentication.login.utilities

import android.content.Context
import com.brivitra.patientengagement.authentication.login.models.OrganizationLogin
import com.brivitra.patientengagement.core.session.IPEPhonebookEntry

/**
 * Hands out the login screen's organisations: one [OrganizationLogin] per organisation id (so state
 * such as the last login attempt survives a reload of the phonebook), each with its logo and theme
 * loading for the given language.
 */
class OrganizationLoginLoader {
    companion object {
        private val instances = HashMap<String, OrganizationLogin>()

        @JvmStatic
        @Synchronized
        fun getOrganizationLoginInstance(
            context: Context,
            entry: IPEPhonebookEntry,
            language: String?,
            listener: IOrganizationUpdateListener?
        ): OrganizationLogin {
            val key = entry.orgId.orEmpty()
            var login = instances[key]
            if (login == null || login.phonebookEntry !== entry) {
                // A reloaded entry replaces the old one; the last login attempt is kept.
                val lastAttemptType = login?.lastAttemptType
                login = OrganizationLogin(entry)
                login.lastAttemptType = lastAttemptType
                instances[key] = login
            }
            login.loadRemoteResources(context, language, listener)
            return login
        }

        /** Forgets the cached organisations (the phonebook changed). */
        @JvmStatic
        @Synchronized
        fun clear() {
            instances.clear()
        }
    }
}
