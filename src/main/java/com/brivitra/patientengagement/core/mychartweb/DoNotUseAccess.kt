package com.brivitra.patientengagement.core.mychartweb

/**
 * Marks debug-only members of the web session manager: callers must opt in explicitly.
 */
@RequiresOptIn(message = "Debug-only access to the web session; not for production code.", level = RequiresOptIn.Level.ERROR)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER)
annotation class DoNotUseAccess
