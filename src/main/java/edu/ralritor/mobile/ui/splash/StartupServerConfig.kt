package edu.ralritor.mobile.ui.splash

import edu.ralritor.mobile.util.Resource

data class StartupServerConfig(
    val appSettings: Resource?,
    val updateSettings: Resource?,
    val menuJson: Resource?,
    val persistedSettings: Resource?
) {
    /**
     * This matches the generated data class output except for the printed name,
     * ServerConfigForAppStartup.
     */
    override fun toString(): String =
        "ServerConfigForAppStartup(appSettings=" + appSettings + ", updateSettings=" + updateSettings +
            ", menuJson=" + menuJson + ", persistedSettings=" + persistedSettings + ")"
}
