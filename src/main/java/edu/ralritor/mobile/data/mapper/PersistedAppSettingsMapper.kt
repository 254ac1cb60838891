/*
 * Turns the remote settings entity into the domain PersistedSettings by copying the nested WalkMe
 * block field by field, then the top-level flags and the update message. Nothing is defaulted or
 * validated, so values pass through as received.
 */
package edu.ralritor.mobile.data.mapper

import edu.ralritor.mobile.data.remote.model.app.PersistedSettingsEntity
import edu.ralritor.mobile.domain.model.app.PersistedSettings

class PersistedAppSettingsMapper {
    fun toAppSettings(persistedSettingsEntity: PersistedSettingsEntity): PersistedSettings {
        //Convert remote to domain object.
        val walkMeObj = PersistedSettings.WalkMe(
            isEnabled = persistedSettingsEntity.persistedSettings.walkMe.isEnabled,
            androidappid = persistedSettingsEntity.persistedSettings.walkMe.androidappid,
            androidsecret = persistedSettingsEntity.persistedSettings.walkMe.androidsecret
        )
        // Arguments are positional, so their order must match the order of the PersistedSettings
        // constructor parameters.
        val appSettings = PersistedSettings(
            walkMeObj,
            persistedSettingsEntity.androidReviewEnabled,
            persistedSettingsEntity.useWebViewForDoctorSearch,
            persistedSettingsEntity.analyticsEnabled,
            persistedSettingsEntity.doForceUpdate,
            persistedSettingsEntity.updateMessage
        )
        return appSettings
    }
}
