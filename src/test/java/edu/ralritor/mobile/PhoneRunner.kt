package edu.ralritor.mobile

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Robolectric as a phone: the manifest's content providers start with the application, as Android does, and each test
 * is a fresh start of the app's process (the previous test's WorkManager is gone, the app's user state and refresh timer are as declared).
 * Its key store is [PhoneKeyStore].
 */
class PhoneRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        val workManager = sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl")
        workManager.getMethod("setDelegate", workManager).invoke(null, null)
        sandbox.robolectricClassLoader.loadClass(PhoneKeyStore::class.java.name).getMethod("install").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // RushApplication's user state and appointments refresh timer live in the sandbox's classes, which outlive a test:
        // they start over as declared (the timer's handler belongs to the main looper of the test that made it).
        val loader = sandbox.robolectricClassLoader
        val companion = loader.loadClass("edu.ralritor.mobile.app.RushApplication").getField("Companion").get(null)
        val timer = loader.loadClass("edu.ralritor.mobile.ui.home.AppointmentsRefreshTimer")
        companion.javaClass.getMethod("setAppointmentsRefreshTimer", timer).invoke(companion, timer.getConstructor().newInstance())
        val state = companion.javaClass.getMethod("getDefaultConfig").invoke(companion)
        val declared = state.javaClass.getConstructor().newInstance()
        for (field in state.javaClass.declaredFields) if (!Modifier.isStatic(field.modifiers)) {
            field.isAccessible = true
            field.set(state, field.get(declared))
        }
    }
}
