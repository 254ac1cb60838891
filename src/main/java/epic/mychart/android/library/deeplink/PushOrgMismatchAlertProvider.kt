/*
 * Shows the wrong-org dialog for a deep link that came from a push notification, using the
 * push-specific strings. When orgId is non-empty, confirming caches it in
 * PendingNotificationState, removes the alert provider from the link's params, pends a copy of the
 * link in DeepLinkManager and logs out, so the link can run after the user signs in to that org.
 * Otherwise only a message is shown. Unlike OrgMismatchAlertProvider it takes no show or dismiss
 * callbacks, so dismissal only notifies the hosting context when that context implements
 * DialogEventListener.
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
 * An implementation of the IDeepLinkAlertProvider.
 */
class PushOrgMismatchAlertProvider(val orgId: String?) : IDeepLinkAlertProvider,
    Serializable {
    override fun showMismatchedOrgAlertDialog(context: Context, deepLink: IDeepLink) {
        // TextUtil.isNullOrEmpty takes the nullable orgId directly, so both null and empty choose
        // the message-only branch.
        if (!TextUtil.isNullOrEmpty(orgId)) {
            DialogUtil.showConfirmDialog(
                context, 0,
                R.string.wp_pn_wrong_org_logout_android, 0, 0, false,
                object : DialogUtil.DialogButtonListener {
                    override fun onDismissClick(dialog: DialogInterface, which: Int) {
                        // no-op
                    }

                    // The order matters: orgId is cached first, then the provider is removed
                    // before the link is copied, and logout comes last.
                    override fun onConfirmClick(dialog: DialogInterface, which: Int) {
                        // Cache the orgId before login.
                        PendingNotificationState.getInstance().orgId = orgId

                        // Remove the AlertProvider from deeplink params.
                        deepLink.params.remove(DeepLinkParam.AlertProvider)
                        // The link is pended only after the alert provider has been removed from
                        // its params.
                        DeepLinkManager.pendingDeepLink = DeepLink.fromDeepLink(
                            deepLink
                        )
                        DeviceUtils.logOut(
                            context,
                            false, false
                        )
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                        onDialogDismissed(this@PushOrgMismatchAlertProvider, dialog, context)
                    }
                })
        } else {
            DialogUtil.showMessageDialog(
                context, 0,
                R.string.wp_pn_wrong_org_android, 0,
                object : DialogUtil.DialogDismissListener {
                    override fun onDismissClick(dialog: DialogInterface, which: Int) {
                        // no-op
                    }

                    override fun onDismiss(dialog: DialogInterface) {
                        onDialogDismissed(this@PushOrgMismatchAlertProvider, dialog, context)
                    }
                })
        }
    }

    /**
     * A safe cast gives null for any context that is not a DialogEventListener, so the dismissal
     * is then dropped.
     */
    private fun handleDismiss(dialog: DialogInterface, context: Context) {
        val dialogListener = (context as? RetainedDialogFragment.DialogEventListener)
        dialogListener?.onDismiss(dialog)
    }

    companion object {
        private fun onDialogDismissed(
            provider: PushOrgMismatchAlertProvider,
            dialog: DialogInterface,
            context: Context
        ) {
            provider.handleDismiss(dialog, context)
        }
    }
}
