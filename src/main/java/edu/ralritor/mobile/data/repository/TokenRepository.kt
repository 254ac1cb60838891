/*
 * Supplies access tokens for API calls and keeps them encrypted in SharedPreferences, together
 * with the time each one was saved. getValidAccessToken is the entry point: when RushApplication
 * reports the feature enabled, it serves or refreshes the logged-in token, and otherwise it serves
 * or fetches a guest token. fetchGuestAccessToken and loginWithCredentials send form-encoded
 * requests through TokenApi and save what comes back, while refreshAccessToken only sends its
 * request. Every request carries the headers from getCommonHeaders. Both context and preference
 * must be assigned before any method other than isTokenFresh runs.
 */
package edu.ralritor.mobile.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import edu.ralritor.mobile.R
import edu.ralritor.mobile.app.RushApplication
import edu.ralritor.mobile.data.encryption.MasterKeyCipher
import edu.ralritor.mobile.data.local.db.RushDatabase
import edu.ralritor.mobile.data.local.prefs.PreferencesHelper
import edu.ralritor.mobile.data.mapper.GrantPasswordMapper
import edu.ralritor.mobile.data.remote.api.TokenApi
import edu.ralritor.mobile.data.remote.model.GuestAccessTokenEntity
import edu.ralritor.mobile.data.remote.model.RefreshTokenEntity
import edu.ralritor.mobile.domain.model.LoginCredentials
import io.reactivex.Single
import timber.log.Timber
import java.util.HashMap
import java.util.Locale

abstract class TokenRepository(val tokenApi: TokenApi,
                                val db: RushDatabase,
                               val encryptionServices: MasterKeyCipher
) {
    /**
     * Used for string resources and package info; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Holds loggedAccessToken, loggedAccessTokenTime, loggedRefreshToken, guestAccessToken and
     * guestAccessTokenTime; tokens are stored only after encryptionServices.encrypt, and times are
     * epoch milliseconds.
     */
    lateinit var preference: SharedPreferences

    /**
     * Uses wall-clock milliseconds, so a saved time in the future gives a negative difference and
     * counts as fresh; for example, a save 3,599,999 ms ago is fresh and one 3,600,000 ms ago is
     * not.
     */
    fun isTokenFresh(savedTime: Long):Boolean {
        val timeDifference = System.currentTimeMillis() - savedTime
        Timber.d("time diff %s", timeDifference)
        // a stored token is reused for up to one hour
        return timeDifference< 3600000L
    }
    /**
     * In the logged-in branch, a missing login time or missing refresh token throws an Exception
     * synchronously, before any Single exists, so callers must catch it rather than rely on
     * onError.
     */
    fun getValidAccessToken():Single<String>{
        return if(RushApplication.instance.isFeatureEnabled()) {
            // getLong returns the -1 default when the key was never written, so -1 means no login
            // has been saved.
            val loggedAccessTokenTime: Long? = preference.getLong("loggedAccessTokenTime", -1)
            if (loggedAccessTokenTime != -1L) {
                if (isTokenFresh(loggedAccessTokenTime!!)) {
                    // Within the hour the stored ciphertext is decrypted and emitted with no
                    // network call; the !! throws if a time was saved without a token.
                    val loggedAccessToken = preference.getString("loggedAccessToken", null)!!
                    return Single.just(encryptionServices.decrypt(loggedAccessToken))
                } else {
                    // Past the hour the decrypted refresh token is exchanged, but nothing is
                    // written back, so loggedAccessTokenTime stays old and every later call
                    // repeats the exchange until loginWithCredentials saves a new time.
                    val loggedRefreshToken = preference.getString("loggedRefreshToken", null)
                    return if(loggedRefreshToken != null) {
                        val refreshToken = encryptionServices.decrypt(loggedRefreshToken)
                        val get = refreshAccessToken(refreshToken)
                            .flatMap(RefreshTokenMapper::extractAccessToken)
                        return get
                    }else{
                        throw Exception("Access Token Can not be generated")
                    }
                }
            } else{
                throw Exception("Access Token Can not be generated")
            }
        }else{
            // The guest branch uses the same -1 sentinel; a missing or stale time falls through to
            // a new fetch further down.
            val loggedAccessTokenTime: Long? = preference.getLong("guestAccessTokenTime", -1)
            if (loggedAccessTokenTime != -1L) {
                if (isTokenFresh(loggedAccessTokenTime!!)) {
                    // Any failure while reading or decrypting the stored guest token is treated as
                    // a miss, and a new guest token is fetched instead.
                    try{
                        val loggedAccessToken = preference.getString("guestAccessToken", null)!!
                        return Single.just(encryptionServices.decrypt(loggedAccessToken))
                    }catch (e: Exception){
                        return fetchGuestAccessToken().flatMap(GuestTokenFallbackMapper::extractAccessToken)
                    }
                }
            }
            // fetchGuestAccessToken saves the new encrypted token and its time before the string
            // is extracted, so calls within the next hour take the cached path.
            val get = fetchGuestAccessToken().flatMap(GuestTokenMapper::extractAccessToken)
            return get
        }
    }
     /**
      * Builds a form-encoded client-credentials request whose body keys and values all come from
      * string resources.
      */
     fun fetchGuestAccessToken() : Single<GuestAccessTokenEntity>{
         val headerParams: HashMap<String, String> = getCommonHeaders()
        val key = context.getString(R.string.content_type)
        val value = context.getString(R.string.application_urlencoded)
        headerParams.put(key, value)
        val bodyParams: HashMap<String, String> = HashMap()
        val grantType = context.getString(R.string.grant_type)
        val clientCredentials = context.getString(R.string.client_credentials)
        bodyParams.put(grantType,clientCredentials)
        val clientId = context.getString(R.string.client_id)
        val clientIdValue = context.getString(R.string.client_id_value)
        bodyParams.put(clientId, clientIdValue)
        val clientSecret = context.getString(R.string.client_secret)
        val clientSecretValue = context.getString(R.string.client_secret_value)
        bodyParams.put(clientSecret, clientSecretValue)


        // Preferences are written only on success inside flatMap; an API error passes straight
        // through and leaves the earlier guest token and time as they were.
        return tokenApi.getGuestAccessToken(bodyParams, headerParams)
                .flatMap {
                    PreferencesHelper.putPreference(preference, "guestAccessToken",
                            encryptionServices.encrypt(it.accessToken))
                    PreferencesHelper.putPreference(preference, "guestAccessTokenTime",
                            System.currentTimeMillis())
                    Single.just(it)
                }
    }

    /**
     * Exchanges the user's name and password for tokens and saves the access token, its time and
     * the refresh token, which getValidAccessToken later reads; it emits the GrantPasswordMapper
     * result rather than the raw entity.
     */
    fun loginWithCredentials(patientMyChartCredentials: LoginCredentials) : Single<*>{
        val loggedUserHeaderParams: HashMap<String, String> = getCommonHeaders()
        val key = context.getString(R.string.content_type)
        val value = context.getString(R.string.application_urlencoded)
        loggedUserHeaderParams.put(key, value)
        val loggedUserBodyParams: HashMap<String, String> = HashMap()
        val grantType = context.getString(R.string.grant_type)
        val grantTypePassword = context.getString(R.string.grant_type_password)
        loggedUserBodyParams.put(grantType,grantTypePassword)
        val clientId = context.getString(R.string.client_id)
        val clientIdValue = context.getString(R.string.client_id_value)
        loggedUserBodyParams.put(clientId, clientIdValue)
        val clientSecret = context.getString(R.string.client_secret)
        val clientSecretValue = context.getString(R.string.client_secret_value)
        loggedUserBodyParams.put(clientSecret, clientSecretValue)
        val username = context.getString(R.string.body_param_username)
        loggedUserBodyParams.put(username, patientMyChartCredentials.userName)
        val password = context.getString(R.string.body_param_password)
        loggedUserBodyParams.put(password, patientMyChartCredentials.password)
        return tokenApi.getLoggedInUserAccessToken(loggedUserBodyParams, loggedUserHeaderParams)
                .flatMap {
                    PreferencesHelper.putPreference(preference, "loggedAccessToken",
                            encryptionServices.encrypt(it.accessToken))
                    PreferencesHelper.putPreference(preference, "loggedAccessTokenTime",
                            System.currentTimeMillis())
                    PreferencesHelper.putPreference(preference, "loggedRefreshToken",
                            encryptionServices.encrypt(it.refreshToken))
                    Single.just(GrantPasswordMapper().toGrantPassword(it)) }

    }

    /**
     * Sends the refresh token along with the client id and secret and returns the raw entity;
     * unlike the other requests it stores nothing, so saving is left to the caller.
     */
    fun refreshAccessToken(refreshToken:String) : Single<RefreshTokenEntity>{
        val loggedUserHeaderParams: HashMap<String, String> = getCommonHeaders()
        val key = context.getString(R.string.content_type)
        val value = context.getString(R.string.application_urlencoded)
        loggedUserHeaderParams.put(key, value)
        val loggedUserBodyParams: HashMap<String, String> = HashMap()
        val grantType = context.getString(R.string.grant_type)
        val grantTypePassword = context.getString(R.string.grant_type_password)
        loggedUserBodyParams.put(grantType,grantTypePassword)
        val clientId = context.getString(R.string.client_id)
        val clientIdValue = context.getString(R.string.client_id_value)
        loggedUserBodyParams.put(clientId, clientIdValue)
        val clientSecret = context.getString(R.string.client_secret)
        val clientSecretValue = context.getString(R.string.client_secret_value)
        loggedUserBodyParams.put(clientSecret, clientSecretValue)
        val refreshTokenKey = context.getString(R.string.body_param_refresh_token)
        loggedUserBodyParams.put(refreshTokenKey, refreshToken)
        return tokenApi.getAccessTokenUsingRefreshToken(loggedUserBodyParams,loggedUserHeaderParams)
    }

    fun getCommonHeaders(): HashMap<String, String> {
        // A new map is built on each call, so callers can add their own entries without affecting
        // other requests.
        val hashMap: HashMap<String, String> = HashMap()
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val version = pInfo.versionName
        hashMap.put("X-App-Version", version.orEmpty())
        val versionCode = pInfo.longVersionCode
        Timber.d("Version Code :$versionCode")
        hashMap.put("X-App-Build", versionCode.toString())
        val manufacturer = Build.MANUFACTURER
        var model = Build.MODEL
        // Prefixes the manufacturer unless the model already contains it, ignoring case: "acme"
        // with "x1" gives "acme x1", while "ACME" with "Acme X1" stays "Acme X1".
        if (!model.lowercase(Locale.US)
                .contains(manufacturer.lowercase(Locale.US))
        ) {
            model = "$manufacturer $model"
        }
        // Capitalises only the first character, so "acme x1" becomes "Acme x1"; model is empty
        // here only when both Build values are empty.
        if (Character.isLowerCase(model[0])) {
            val stringBuilder = StringBuilder().append(Character.toUpperCase(model[0]))
            model = model.replaceRange(0, 1, stringBuilder.toString())
                .toString()
        }
        hashMap.put("X-Device-Model", model)
        hashMap.put("X-OS-Version", Build.VERSION.RELEASE)
        hashMap.put("X-MyChart-SDK-Version", context.getString(R.string.my_chart_version))
        return hashMap
    }
}
