/*
 * Builds explicit LoginActivity Intents carrying an ACTION int extra, with variants that also add
 * a FROM_VIDEO_ON_DEMAND flag or a USER_NAME string.
 */
package edu.ralritor.mobile.ui.login

import android.content.Context
import android.content.Intent

fun Context.newVideoOnDemandIntent(action: Int): Intent {
    val intent = newIntent(action)
    intent.putExtra("FROM_VIDEO_ON_DEMAND", true)
    return intent
}

fun Context.newIntent(action: Int): Intent {
    val intent = Intent(this, LoginActivity::class.java)
    intent.putExtra("ACTION", action)
    return intent
}

fun Context.newIntentWithUserName(userName: String): Intent {
    val intent = newIntent(-1)
    intent.putExtra("USER_NAME", userName)
    return intent
}
