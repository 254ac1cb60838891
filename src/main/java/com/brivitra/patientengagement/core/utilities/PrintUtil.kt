package com.brivitra.patientengagement.core.utilities

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.mychartweb.PrintOnboardingHostFragment
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPEPerson
import com.brivitra.patientengagement.core.session.UserContext

/**
 * Printing of web pages through the system print service, and the one-time onboarding that
 * introduces the print button.
 */
class PrintUtil {
    companion object {
        /** The security point that allows a user to print pages of the portal. */
        private const val PRINT_SECURITY_POINT = "MOBILEPRINTING"
        private const val PREFERENCES = "PrintUtil.Preferences"
        private const val KEY_ONBOARDING_SEEN = "PrintUtil.PrintOnboardingSeen"

        /** Application context kept by the last call that needed one, for [setPrintOnboardingSeen]. */
        private var appContext: Context? = null

        /** Whether the person may print. */
        @JvmStatic
        fun userHasAccessToPrinting(person: IPEPerson?): Boolean =
            person?.hasSecurityPoint(PRINT_SECURITY_POINT) == true

        /** Tells the user the page cannot be printed. */
        @JvmStatic
        fun displayPrintErrorToast(context: Context) {
            Toast.makeText(context, R.string.wp_webview_print_error, Toast.LENGTH_LONG).show()
        }

        /** Sends the page of the web view to the system print service under the job name. */
        @JvmStatic
        fun printWebView(context: Context, webView: WebView, jobName: String) {
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            if (printManager == null) {
                displayPrintErrorToast(context)
                return
            }
            printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
        }

        /** The print onboarding for the user, or null once it has been seen (or there is no user). */
        @JvmStatic
        fun makePrintOnboardingFragmentIfNeeded(context: Context, userContext: UserContext?): Fragment? {
            appContext = context.applicationContext
            if (userContext == null || hasSeenPrintOnboarding(context)) {
                return null
            }
            return PrintOnboardingHostFragment.newInstance(userContext)
        }

        /** As above for a person of the current session (the session's user context is used). */
        @JvmStatic
        fun makePrintOnboardingFragmentIfNeeded(context: Context, person: IPEPerson?): Fragment? =
            makePrintOnboardingFragmentIfNeeded(context, if (person != null) ContextProvider.get().context else null)

        @JvmStatic
        fun hasSeenPrintOnboarding(context: Context): Boolean =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_ONBOARDING_SEEN, false)

        /** Records that the print onboarding was shown, so it is not shown again. */
        @JvmStatic
        fun setPrintOnboardingSeen() {
            appContext?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                ?.edit()?.putBoolean(KEY_ONBOARDING_SEEN, true)?.apply()
        }
    }
}
