package edu.ralritor.mobile.ui.loginregister

import android.content.Context
import android.content.Intent

/**
 * Creates an intent for navigating to the Register/Login screen
 */

fun Context.createLoginRegisterIntent(action: Int): Intent {
    // The caller's action is stored under "ACTION", and readers must use that key.
    val intent = Intent(this, LoginRegisterActivity::class.java)
    intent.putExtra("ACTION", action)
    return intent
}
