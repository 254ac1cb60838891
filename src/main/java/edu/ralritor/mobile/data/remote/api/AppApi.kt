/*
 * Declares endpoints for app-level configuration: settings, persisted settings, the menu, the
 * registration minimum age and deployed states. The file-based calls fix their query string in the
 * annotation, so callers pass only headers.
 */
package edu.ralritor.mobile.data.remote.api

import edu.ralritor.mobile.data.remote.model.app.AppSettingsEntity
import edu.ralritor.mobile.data.remote.model.app.DeployedVersionsEntity
import edu.ralritor.mobile.data.remote.model.app.PersistedSettingsEntity
import edu.ralritor.mobile.data.remote.model.patientregistration.RegistrationMinAgeEntity

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.HeaderMap

interface AppApi {

    @GET("v1/api/apps/Settings")
    fun getAppSettings(@HeaderMap headers: Map<String, String>): Single<AppSettingsEntity>

    /**
     * The body is emitted as a raw String rather than a mapped entity, so parsing the menu file is
     * left to the caller.
     */
    @GET("/clientconfigurations/File?applicationName=MyRushMobile&featureName=Menu&fileVersion=Current")
    fun getAppMenus(@HeaderMap headers: Map<String, String>): Single<String>

    @GET("v1/api/persistedsettings")
    fun getPersistedSettings(@HeaderMap headers: Map<String, String>): Single<PersistedSettingsEntity>

    @GET("v1/api/RegistrationMinAge")
    fun getRegistrationMinAge(@HeaderMap headers: Map<String, String>) : Single<RegistrationMinAgeEntity>

    /**
     * This uses the same file endpoint as the menu call with a different featureName, mapped into
     * DeployedVersionsEntity.
     */
    @GET("/clientconfigurations/File?applicationName=MyRushMobile&featureName=State&fileVersion=Current")
    fun getDeployedStates(@HeaderMap headers: Map<String, String>): Single<DeployedVersionsEntity>

}
