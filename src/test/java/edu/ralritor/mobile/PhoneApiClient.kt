package edu.ralritor.mobile

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Status
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.concurrent.TimeUnit
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Stands in for the connection of Play services' GoogleApiClient on the phone (Robolectric's phone has no Play services,
 * so the client never connects and its screen's onConnected never runs). The builder keeps the screen's callbacks
 * given to it; the client it builds connects at once: connect reports connected to those callbacks (on the main
 * thread, as Play services do), disconnect ends the connection. What the client then does goes through the other
 * stand-ins (PhoneFusedLocation for location).
 */
@Implements(GoogleApiClient.Builder::class, isInAndroidSdk = false)
class PhoneApiClient {
    @RealObject private lateinit var builder: GoogleApiClient.Builder
    private var context: Context? = null
    private val callbacks = ArrayList<GoogleApiClient.ConnectionCallbacks>()

    @Implementation fun __constructor__(context: Context, connected: GoogleApiClient.ConnectionCallbacks, failed: GoogleApiClient.OnConnectionFailedListener) {
        this.context = context
        callbacks += connected
        Shadow.invokeConstructor(GoogleApiClient.Builder::class.java, builder, ClassParameter.from(Context::class.java, context),
            ClassParameter.from(GoogleApiClient.ConnectionCallbacks::class.java, connected),
            ClassParameter.from(GoogleApiClient.OnConnectionFailedListener::class.java, failed))
    }

    @Implementation fun build(): GoogleApiClient = Connection(checkNotNull(context) { "the stand-in builds from Builder(context, callbacks, listener)" }, callbacks)

    /** The client: connected from connect until disconnect. */
    private class Connection(private val context: Context, callbacks: List<GoogleApiClient.ConnectionCallbacks>) : GoogleApiClient() {
        private val callbacks = ArrayList(callbacks)
        private val main = Handler(Looper.getMainLooper())
        private var connecting = false
        private var connected = false

        override fun getContext() = context
        override fun getLooper(): Looper = Looper.getMainLooper()

        override fun connect() {
            if (connected || connecting) return
            connecting = true
            main.post {
                if (connecting) {
                    connecting = false
                    connected = true
                    callbacks.toList().forEach { it.onConnected(null) }
                }
            }
        }

        override fun disconnect() { connecting = false; connected = false }
        override fun reconnect() { disconnect(); connect() }
        override fun blockingConnect(): ConnectionResult { connecting = false; connected = true; return ConnectionResult.RESULT_SUCCESS }
        override fun blockingConnect(time: Long, unit: TimeUnit) = blockingConnect()
        override fun getConnectionResult(api: Api<*>): ConnectionResult = if (connected) ConnectionResult.RESULT_SUCCESS else ConnectionResult(ConnectionResult.API_UNAVAILABLE)
        override fun clearDefaultAccountAndReconnect(): PendingResult<Status> = throw UnsupportedOperationException("clearDefaultAccountAndReconnect")
        override fun dump(prefix: String, fd: FileDescriptor, writer: PrintWriter, args: Array<out String>) { writer.println("${prefix}connected=$connected") }
        override fun registerConnectionCallbacks(c: GoogleApiClient.ConnectionCallbacks) { callbacks += c }
        override fun unregisterConnectionCallbacks(c: GoogleApiClient.ConnectionCallbacks) { callbacks -= c }
        override fun isConnectionCallbacksRegistered(c: GoogleApiClient.ConnectionCallbacks) = c in callbacks
        override fun registerConnectionFailedListener(l: GoogleApiClient.OnConnectionFailedListener) {} // the stand-in's connection does not fail
        override fun unregisterConnectionFailedListener(l: GoogleApiClient.OnConnectionFailedListener) {}
        override fun isConnectionFailedListenerRegistered(l: GoogleApiClient.OnConnectionFailedListener) = false
        override fun stopAutoManage(activity: FragmentActivity) {}
        override fun hasConnectedApi(api: Api<*>) = connected
        override fun isConnected() = connected
        override fun isConnecting() = connecting
    }
}
