package edu.ralritor.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfProcessor
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.io.FileInputStream
import java.lang.reflect.Method

/**
 * Robolectric as a phone: the manifest's content providers start with the application, as Android does, and each test
 * is a fresh start of the app's process (the previous test's WorkManager is gone, the portal library's device record
 * is made anew: [FreshDeviceRecord]). Its key store is [PhoneKeyStore],
 * its PDF engine [PhonePdfProcessor], its fused location provider [PhoneFusedLocation] (with Play services' location
 * settings [PhoneLocationSettings] and geofencing [PhoneGeofencing]), its Play services connection
 * [PhoneApiClient] and map [PhoneMap], its Google sign-in [PhoneGoogleSignIn], its health data app [PhoneHealthConnect]; Firebase Messaging's token is
 * [PhoneFirebaseMessaging], work queued with JobIntentService runs through [PhoneJobScheduler], and the app's
 * notifications are on once the user allowed them ([PhoneNotifications]).
 */
class PhoneRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun getExtraShadows(method: FrameworkMethod): Array<Class<*>> = super.getExtraShadows(method) + PhonePdfProcessor::class.java + PhoneFusedLocation::class.java +
        PhoneFirebaseMessaging::class.java + PhoneJobScheduler::class.java + PhoneNotifications::class.java +
        arrayOf(PhoneApiClient::class.java, PhoneMap::class.java) + // Play services' connection and map
        PhoneGoogleSignIn::class.java + PhoneGoogleSignInAccounts::class.java + PhoneHealthConnect::class.java + PhoneHealthConnectPermissions::class.java

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        val workManager = sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl")
        workManager.getMethod("setDelegate", workManager).invoke(null, null)
        sandbox.robolectricClassLoader.loadClass(PhoneKeyStore::class.java.name).getMethod("install").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        sandbox.robolectricClassLoader.loadClass(FreshDeviceRecord::class.java.name).getMethod("reset").invoke(null)
    }
}

/**
 * The phone's PDF engine under PdfRenderer. Robolectric has none: SDK 35's engine takes the file descriptor through a
 * method the JVM's FileDescriptor lacks (NoSuchMethodError on the app's render thread, which the crash reporter's
 * handler turns into System.exit while a later test runs) and then calls native code that is not there. This one
 * counts the pages, takes their size from the first MediaBox and draws the document's text lines on each page.
 */
@Implements(PdfProcessor::class, isInAndroidSdk = false)
class PhonePdfProcessor {
    private var pages = 0
    private var size = intArrayOf(612, 792)
    private var lines = emptyList<String>()

    @Implementation protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        val document = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        if (!document.startsWith("%PDF")) throw java.io.IOException("not a PDF")
        pages = Regex("/Type\\s*/Page(?!s)").findAll(document).count()
        Regex("/MediaBox\\s*\\[\\s*[\\d.]+\\s+[\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").find(document)?.let { m ->
            size = intArrayOf(m.groupValues[1].toFloat().toInt(), m.groupValues[2].toFloat().toInt())
        }
        lines = Regex("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*Tj").findAll(document).map { it.groupValues[1].replace(Regex("\\\\(.)"), "$1") }.toList()
    }

    @Implementation protected fun getNumPages(): Int = pages

    @Implementation protected fun getPageWidth(page: Int): Int = size[0]

    @Implementation protected fun getPageHeight(page: Int): Int = size[1]

    @Implementation protected fun retainPage(page: Int) {}

    @Implementation protected fun releasePage(page: Int) {}

    @Implementation protected fun renderPage(page: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams, forPrinting: Boolean) {
        val scale = bitmap.width.toFloat() / size[0]
        val canvas = Canvas(bitmap)
        val paint = Paint().apply { color = Color.BLACK; textSize = 12 * scale }
        lines.forEachIndexed { i, line -> canvas.drawText(line, 72 * scale, (72 + 16 * i) * scale, paint) }
    }
}
