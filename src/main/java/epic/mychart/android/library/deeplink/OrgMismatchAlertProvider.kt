/*
 * Tells the user that a deep link belongs to a different org than the current one. With a
 * non-empty orgId it offers a confirm dialog; confirming caches that orgId in
 * PendingNotificationState, strips this provider from the link's params, pends a DeepLink built
 * from it in DeepLinkManager and logs out, so DeepLinkApi's pre-login getters can hand both back
 * after the next login. Without an orgId it shows only a message. The optional onShowAlert
 * callback runs before either dialog, and both dialogs route dismissal through the companion
 * helper into handleDismiss, which notifies the hosting context and then onAlertDismissed.
 */
package epic.mychart.android.library.deeplink

import android.content.Context
import android.content.DialogInterface

import com.brivitra.patientengagement.core.deeplink.DeepLinkParam
import com.brivitra.patientengagement.core.deeplink.IDeepLink
import com.brivitra.patientengagement.core.deeplink.IDeepLinkAlertProvider

import epic.mychart.android.library.R
import epic.mychart.android.library.dialogs.DialogUtil
import epic.mychart.android.library.fragments.RetainedDialogFragment
import epic.mychart.android.library.general.DeepLink
import epic.mychart.android.library.general.DeepLinkManager
import epic.mychart.android.library.pushnotifications.PendingNotificationState
import epic.mychart.android.library.utilities.DeviceUtils
import epic.mychart.android.library.utilities.TextUtil

import java.io.Serializable

/**
 * An implementation of the IDeepLinkAlertProvider for handling a mismatch between the current org's context and a requested deep link.
 */
class OrgMismatchAlertProvider(
    val orgId: String?,
    private val onShowAlert: (() -> Unit)?,
    private val onAlertDismissed: (() -> Unit)?
) : IDeepLinkAlertProvider, Serializable {
    override fun showMismatchedOrgAlertDialog(context: Context, deepLink: IDeepLink) {
        // This runs before the orgId check, so the caller is notified whichever dialog follows.
        onShowAlert?.invoke()
        if (orgId != null && !TextUtil.isNullOrEmpty(orgId)) {
            DialogUtil.showConfirmDialog(
                context, 0,
                R.string.wp_generic_incorrect_org_logout_message, 0, 0, false,
                object : DialogUtil.DialogButtonListener {
                    override fun onDismissClick(dialog: DialogInterface, which: Int) {
                        // no-op
                    }

                    // The provider is removed from the params before DeepLink.fromDeepLink builds
                    // the pended link, so the pended link no longer carries this provider.
                    override fun onConfirmClick(dialog: DialogInterface, which: Int) {
                        // Cache the orgId before login.
                        PendingNotificationState.getInstance().orgId = orgId

                        // Remove the IDeepLinkAlertProvider from the deep link's params.
                        deepLink.params.remove(DeepLinkParam.AlertProvider)

                        // Pend the deep link for login.
                        DeepLinkManager.pendingDeepLink = DeepLink.fromDeepLink(deepLink)

                        // Log out of the current org.
                        DeviceUtils.logOut(
                            context,
                            false, false
                        )
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                        onDialogDismissed(this@OrgMismatchAlertProvider, dialog, context)
                    }
                })
        } else {
            DialogUtil.showMessageDialog(
                context, 0,
                R.string.wp_generic_incorrect_org_message, 0,
                object : DialogUtil.DialogDismissListener {
                    override fun onDismissClick(dialog: DialogInterface, which: Int) {
                        // no-op
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                        onDialogDismissed(this@OrgMismatchAlertProvider, dialog, context)
                    }
                })
        }
    }

    /**
     * A context that implements DialogEventListener gets the dismissal first; onAlertDismissed
     * then runs whether or not the context is a listener.
     */
    fun handleDismiss(dialog: DialogInterface, context: Context) {
        val dialogListener = if (context is RetainedDialogFragment.DialogEventListener) {
            context
        } else {
            null
        }
        dialogListener?.onDismiss(dialog)
        onAlertDismissed?.invoke()
    }

    companion object {
        /**
         * Both anonymous listeners reach handleDismiss through this helper, with the provider
         * passed in explicitly.
         */
        private fun onDialogDismissed(
            provider: OrgMismatchAlertProvider,
            dialog: DialogInterface,
            context: Context
        ) {
            provider.handleDismiss(dialog, context)
        }
    }
}
