/*
 * Shows a full-screen spinner while a patient's features load, then sends the
 * "executePendedDeepLink" local broadcast and finishes. Two triggers race to start this handoff: a
 * "patientAccessesUpdated" broadcast whose status check finds loading done, and a timer that fires
 * after the timeout. closeAndExecuteDeepLink runs the handoff at most once, guarded by finished,
 * and also stops the timer and unregisters the receiver.
 */
package epic.mychart.android.library.customactivities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar

import androidx.activity.addCallback

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.general.CoreActivity
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager

import epic.mychart.android.library.R

import java.util.Timer
import java.util.TimerTask

class DeepLinkLoadingActivity: CoreActivity() {
    /**
     * Set once the handoff or teardown has run, so the timer, receiver and onDestroy cannot repeat
     * the broadcast, cancel or unregister.
     */
    private var finished = false
    private var timer = Timer()
    /**
     * Lazy, so the one instance passed to registration is the same one later unregistered.
     */
    val patientAccessesUpdatedBroadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finishIfFeatureLoaded()
            }
        }
    }

    companion object {
        private const val ACCOUNT_ID_KEY = "ACCOUNT_ID_KEY"
        private const val TIMEOUT_INTERVAL_KEY = "TIMEOUT_INTERVAL_KEY"

        fun createIntent(context: Context, accountId: String, timeoutMillis: Int): Intent {
            return Intent(context, DeepLinkLoadingActivity::class.java).apply {
                putExtra(ACCOUNT_ID_KEY, accountId)
                putExtra(TIMEOUT_INTERVAL_KEY, timeoutMillis)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }
        }
    }

    private val accountID: String
        get() = intent.getStringExtra(ACCOUNT_ID_KEY) ?: ""

    /**
     * Falls back to 15000 ms when the extra is absent; createIntent with 5000 makes the timer fire
     * after 5 seconds.
     */
    private val timeoutInterval: Int
        get() = intent.getIntExtra(TIMEOUT_INTERVAL_KEY, 15000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wp_fullscreen_loading_layout)

        findViewById<ProgressBar>(epic.mychart.android.library.R.id.Loading_Progress)
            ?.indeterminateTintList =
            ColorStateList.valueOf(
                resources.getColor(com.brivitra.patientengagement.authentication.R.color.wp_White, null)
            )
        BroadcastManager.registerLocalReceiver(this, patientAccessesUpdatedBroadcastReceiver, "patientAccessesUpdated")

        // Back presses are ignored while loading.
        onBackPressedDispatcher.addCallback(this) {
            // Intentionally left blank
        }

        // Continue with the deep link once the timeout elapses.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's own thread, so the close is posted to the main
                // looper before it touches the activity.
                Handler(Looper.getMainLooper()).post {
                    closeAndExecuteDeepLink()
                }
            }
        }, timeoutInterval.toLong())
    }

    private fun finishIfFeatureLoaded() {
        val feature = ComponentAPIProvider
            .getComponentAPIProvider()
            .get(
                ComponentAPIKey.Authentication,
                IAuthenticationComponentAPI::class.java
            )?.getFeatureLoadStatusForPatient(accountID)

        // A null status, when no authentication component is provided, falls to else and proceeds
        // with the deep link.
        when (feature) {
            IAuthenticationComponentAPI.FeatureLoadStatus.LOADING,
            IAuthenticationComponentAPI.FeatureLoadStatus.PARTIALLY_LOADED -> return
            else -> closeAndExecuteDeepLink()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // When the activity is finishing, this routes through the handoff; if it already ran,
        // finished makes the call a no-op.
        if (isFinishing) {
            closeAndExecuteDeepLink()
        } else if (!finished) {
            finished = true
            timer.cancel()
            unregisterReceiver(this)
        }
    }

    private fun closeAndExecuteDeepLink() {
        if (finished) {
            return
        }

        finished = true
        timer.cancel()
        unregisterReceiver(this)

        BroadcastManager.sendLocalBroadcast(this, Intent("executePendedDeepLink"))
        finish()
    }

    /**
     * Synchronized on the activity instance, shared by the close path and onDestroy.
     */
    @Synchronized
    private fun unregisterReceiver(context: Context) {
        BroadcastManager.unregisterReceiver(context, patientAccessesUpdatedBroadcastReceiver)
    }
}
