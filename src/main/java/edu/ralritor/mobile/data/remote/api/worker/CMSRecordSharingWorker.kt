/*
 * A WorkManager worker shares CMS records by sending a synchronous request that pairs the Blue
 * Button access token with two patient ids taken from input data. It first records the current
 * non-guest user id in preferences. It then fails immediately if no Blue Button token is
 * available. Otherwise it gets a CMS access token from encrypted preferences, decrypting the
 * stored token while it is fresh, or exchanging the stored refresh token for a new one when it is
 * not. That token goes into a bearer header. The result carries output key "key" set to success or
 * failure. The nested factory supplies the preferences, cipher and repository that WorkManager
 * cannot pass itself.
 */
package edu.ralritor.mobile.data.remote.api.worker

import android.content.Context
import android.content.SharedPreferences
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import edu.ralritor.mobile.R
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.data.remote.model.RefreshTokenEntity
import edu.ralritor.mobile.data.remote.model.bluebutton.CMSAuthorizationEntity
import edu.ralritor.mobile.data.repository.CareRepository
import edu.ralritor.mobile.injection.WorkerFactory
import edu.ralritor.mobile.util.ViewUtils
import timber.log.Timber

class CMSRecordSharingWorker(
        private val preference: SharedPreferences,
        private val encryptionServices: MasterKeyCipher,
        private val repositoryImpl: CareRepository,
        private val context: Context,
        workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        Timber.d("CMSRecordSharingWorker do work called")

        // remember the last non-guest user who shared records
        if (ViewUtils.getUserIdOrGuest() != "guest") {
            PreferencesHelper.instance.putPreference(preference, "BBLastUserShareRecord", ViewUtils.getUserIdOrGuest() )
        }

        /*Sending request for record sharing*/
        val blueButtonAccessToken = repositoryImpl.fetchBlueButtonAccessToken()
        val outcome: Result
        // Both epicPatientId and cmsPatientId must be present in inputData; a missing key throws
        // from the `!!` instead of returning a Result.
        if (blueButtonAccessToken != null) {

            /*CMS Record Share API's  */
            /*saving medicare records in the app's DB*/
            val shareRecord = CMSAuthorizationEntity(
                blueButtonAccessToken,
                inputData.getString("epicPatientId")!!,
                inputData.getString("cmsPatientId")!!
            )
                // This map is the header set for the share request and gains Content-Type here and
                // Authorization below.
                val requestMedicareShareRecordFDSSYNClPI = repositoryImpl.getCommonHeaders()

                requestMedicareShareRecordFDSSYNClPI.put(context.getString(R.string.content_type), context.getString(R.string.application_json))

                // get access token
                val cmsLastAccessTokenTime =
                    preference.getLong("loggedAccessTokenTime", -1)

                // Paths that find no token fall through with this initial value rather than
                // failing the work.
                var cmsAccessToken = ""
                if (cmsLastAccessTokenTime != -1L) {
                    // A saved timestamp implies the encrypted token was saved too, since `!!`
                    // throws if it is missing.
                    if (repositoryImpl.isTokenFresh(cmsLastAccessTokenTime)) {
                        // if token is fresh
                        cmsAccessToken = encryptionServices.decrypt(
                            preference.getString("loggedAccessToken", null)!!
                        )
                    } else {
                        // token is expired refresh it
                        val cmsLastSavedRefreshToken = preference.getString(
                            "loggedRefreshToken",
                            null
                        )
                        // With no stored refresh token, the worker continues without refreshing.
                        if (cmsLastSavedRefreshToken != null) {
                            val decryptedCMSRefreshToken: String = encryptionServices.decrypt(cmsLastSavedRefreshToken)

                            /*creating map for getting access token using refresh token*/
                            val requestCMSAccessTokenFDSSYNClPI = repositoryImpl.getCommonHeaders()

                            // A separate header map marks the token request as form-encoded,
                            // leaving the share request's JSON content type untouched.
                            requestCMSAccessTokenFDSSYNClPI[context.getString(R.string.content_type)] = context.getString(R.string.application_urlencoded)
                            val accessTokenRequestPayload = HashMap<String, String>()
                            // Payload keys and values all come from string resources, except the
                            // decrypted refresh token.
                            accessTokenRequestPayload[context.getString(R.string.grant_type)] = context.getString(R.string.grant_type_password)
                            accessTokenRequestPayload[context.getString(R.string.client_id)] = context.getString(R.string.client_id_value)
                            accessTokenRequestPayload[context.getString(R.string.client_secret)] = context.getString(R.string.client_secret_value)
                            accessTokenRequestPayload[context.getString(R.string.body_param_refresh_token)] = decryptedCMSRefreshToken

                            // execute() blocks the worker's background thread, and an IOException
                            // from it leaves doWork as an exception.
                            val accessTokenResponse = repositoryImpl.tokenApi.getAccessTokenUsingRefreshTokenWithCall(accessTokenRequestPayload, requestCMSAccessTokenFDSSYNClPI).execute()

                            // A non-2xx token response ends the work with failure and no output
                            // data.
                            if (accessTokenResponse.isSuccessful) {
                                cmsAccessToken = accessTokenResponse.body()!!.accessToken
                            } else {
                                return Result.failure()
                            }
                        }
                    }
                }

                // The header value is the bearer string resource concatenated directly with the
                // token.
                requestMedicareShareRecordFDSSYNClPI[context.getString(R.string.authorization)] = context.getString(R.string.bearer) + cmsAccessToken
                val responseShareRecords = repositoryImpl.getApi().saveMedicareRecordsInRushDbSynchronously(shareRecord, requestMedicareShareRecordFDSSYNClPI).execute()

                var data: Data.Builder
                // Success and failure both attach output data so observers can read "key" either
                // way.
                if (responseShareRecords.isSuccessful) {
                    data = Data.Builder()
                            .putString("key","success")
                    outcome = Result.success(data.build())
                } else {
                    data = Data.Builder()
                            .putString("key","failure")
                    outcome = Result.failure(data.build())
                }

        } else {
            // Access token is null
            outcome = Result.failure()
        }

        return outcome
    }

    class CMSRecordSharingWorkerFactory(
            private val preference: SharedPreferences,
            private val encryptionServices: MasterKeyCipher,
            private val repositoryImpl: CareRepository
    ) : WorkerFactory {
        /**
         * The application context passed in becomes the worker's context, used for all string
         * lookups.
         */
        override fun createWorker(appContext: Context, params: WorkerParameters): ListenableWorker {
            return CMSRecordSharingWorker(preference, encryptionServices, repositoryImpl, appContext, params)
        }
    }
}
