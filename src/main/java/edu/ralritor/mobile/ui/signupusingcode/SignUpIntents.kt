/*
 * Builds an explicit Intent that opens SignUpByAccessCodeActivity from any Context.
 */
package edu.ralritor.mobile.ui.signupusingcode

import android.content.Context
import android.content.Intent

fun Context.signUpByAccessCodeIntent(): Intent {
    return Intent(this, SignUpByAccessCodeActivity::class.java)
}
