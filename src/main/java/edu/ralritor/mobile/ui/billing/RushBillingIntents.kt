package edu.ralritor.mobile.ui.billing

import android.content.Context
import android.content.Intent

/**
 * Extension function to create an Intent for starting the [RushCopleyBillingActivity].
 *
 * The intent carries the `requiredLogin` flag, the `action` code and the `pageTitle`.
 *
 * @param requiredLogin Flag forwarded to the MyChart navigation.
 * @param action The MyChart action code.
 * @param pageTitle The page title passed to the activity.
 * @return A configured [Intent] to launch [RushCopleyBillingActivity].
 */
fun Context.createIntent(
    requiredLogin: Boolean,
    action: Int,
    pageTitle: String

): Intent = Intent(this, RushCopleyBillingActivity::class.java).apply {
    // These keys must match the ones RushCopleyBillingActivity reads. A mismatch silently yields
    // false, -1 or null there.
    putExtra("requiredLogin", requiredLogin)

    putExtra("action", action)

    putExtra("pageTitle", pageTitle)
}

/** The call form HomeMenuClickHandler uses. */
object RushBillingIntents {
    fun createIntent(context: Context, requiredLogin: Boolean, action: Int, pageTitle: String): Intent =
        context.createIntent(requiredLogin, action, pageTitle)
}
