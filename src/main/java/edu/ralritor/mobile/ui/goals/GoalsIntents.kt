package edu.ralritor.mobile.ui.goals

import android.content.Context
import android.content.Intent

/**
 * Generates intent to the goals activity
 */
fun Context.createIntent(): Intent {
    // Carries no extras; GoalsActivity reads nothing from its intent.
    return Intent(this, GoalsActivity::class.java)
}
