@file:JvmName("GlobalFunctionsKt")

package com.brivitra.patientengagement.core.utilities

/**
 * Swift-style guard: null when [condition] holds, so `guard(ok)?.let { return }` returns only when
 * the condition fails.
 */
fun guard(condition: Boolean): Unit? = if (condition) null else Unit
