/*
 * Groups four startup results, each wrapped in Resource and each allowed to be null.
 */
package edu.ralritor.mobile.ui.splash

import edu.ralritor.mobile.domain.model.app.AppSettings
import edu.ralritor.mobile.domain.model.app.PersistedSettings
import edu.ralritor.mobile.ui.home.AppUpdateModel
import edu.ralritor.mobile.util.Resource

data class StartupServerConfig(
    val appSettings: Resource<AppSettings>?,
    val updateSettings: Resource<AppUpdateModel?>?,
    val menuJson: Resource<String?>?,
    val persistedSettings: Resource<PersistedSettings?>?
) {
    /**
     * The printed label is ServerConfigForAppStartup, not the class name, so log searches have to
     * use that text.
     */
    override fun toString(): String =
        "ServerConfigForAppStartup(appSettings=" + appSettings + ", updateSettings=" + updateSettings +
            ", menuJson=" + menuJson + ", persistedSettings=" + persistedSettings + ")"
}
