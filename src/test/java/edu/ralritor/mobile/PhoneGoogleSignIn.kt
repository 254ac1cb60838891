package edu.ralritor.mobile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.util.Base64

/**
 * Google sign-in on the phone (Play services' sign-in, which Robolectric's phone lacks: there it answers status 12500).
 * The client's sign-in intent opens [PhoneGoogleSignInScreen], which signs the user in to the phone's test Google
 * account with the scopes asked for and, when asked, a server auth code for the Google stand-in
 * (stubs.google.GoogleServer); silent sign-in answers with that account, sign-out and revoking forget it.
 */
@Implements(className = "com.google.android.gms.auth.api.signin.GoogleSignInClient", isInAndroidSdk = false)
class PhoneGoogleSignIn {
    @RealObject private lateinit var client: GoogleSignInClient

    @Implementation fun getSignInIntent(): Intent =
        Intent(client.applicationContext, PhoneGoogleSignInScreen::class.java).putExtra(OPTIONS, client.apiOptions)

    @Implementation fun silentSignIn(): Task<GoogleSignInAccount> = signedIn(client.applicationContext)?.let { Tasks.forResult(it) }
        ?: Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))

    @Implementation fun signOut(): Task<Void> = forget(client.applicationContext)

    @Implementation fun revokeAccess(): Task<Void> = forget(client.applicationContext)

    companion object {
        const val OPTIONS = "edu.ralritor.mobile.PhoneGoogleSignIn.options"
        /** The phone's test Google account (the Google stand-in's data has its fitness data). */
        const val EMAIL = "fit.tester@example.com"
        const val ID = "100000000000000000001"

        /** The account signed in on the phone, as Play services keeps it, or null. */
        fun signedIn(context: Context): GoogleSignInAccount? = Storage.getInstance(context).savedDefaultGoogleSignInAccount

        private fun forget(context: Context): Task<Void> {
            Storage.getInstance(context).clear()
            return Tasks.forResult(null)
        }

        /** The server auth code of a sign-in: "4/" and the base64url of client id, e-mail and scopes, as the Google stand-in reads it. */
        fun authCode(clientId: String, scopes: Collection<String>): String =
            "4/" + Base64.getUrlEncoder().withoutPadding().encodeToString("$clientId|$EMAIL|${scopes.joinToString(" ")}".toByteArray())
    }
}

/** Play services' last signed-in account on the phone: the one [PhoneGoogleSignIn] keeps. */
@Implements(className = "com.google.android.gms.auth.api.signin.GoogleSignIn", isInAndroidSdk = false)
class PhoneGoogleSignInAccounts {
    companion object {
        @JvmStatic @Implementation fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = PhoneGoogleSignIn.signedIn(context)
    }
}

/** The sign-in screen of [PhoneGoogleSignIn]: signs in the test account at once and answers as Play services' sign-in does. */
class PhoneGoogleSignInScreen : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val options = intent.getParcelableExtra<GoogleSignInOptions>(PhoneGoogleSignIn.OPTIONS) ?: GoogleSignInOptions.DEFAULT_SIGN_IN
        val scopes = options.scopes.map { it.scopeUri }
        val json = JSONObject().put("id", PhoneGoogleSignIn.ID).put("email", PhoneGoogleSignIn.EMAIL)
            .put("displayName", "Fit Tester").put("givenName", "Fit").put("familyName", "Tester")
            .put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
            .put("obfuscatedIdentifier", PhoneGoogleSignIn.ID).put("grantedScopes", JSONArray(scopes))
        if (options.isServerAuthCodeRequested) json.put("serverAuthCode", PhoneGoogleSignIn.authCode(options.serverClientId.orEmpty(), scopes))
        val account = GoogleSignInAccount.zab(json.toString())!!
        Storage.getInstance(this).saveDefaultGoogleSignInAccount(account, options)
        setResult(RESULT_OK, Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        finish()
    }
}
