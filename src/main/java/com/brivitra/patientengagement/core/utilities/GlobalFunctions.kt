@file:JvmName("GlobalFunctionsKt")

package com.brivitra.patientengagement.core.utilities

/**
 * Swift-style guard: null when every condition holds, so `guard(ok)?.let { return }` returns only when
 * a condition fails.
 */
fun guard(vararg conditions: Boolean): Unit? = if (conditions.all { it }) null else Unit

/**
 * The URL without the query parameter [name] (every occurrence, name matched ignoring case); the
 * rest of the URL is kept as written.
 */
fun String.removeQueryParamFromUrl(name: String): String {
    val queryStart = indexOf('?')
    if (queryStart < 0) return this
    val fragmentStart = indexOf('#', queryStart).let { if (it < 0) length else it }
    val kept = substring(queryStart + 1, fragmentStart).split('&')
        .filter { it.isNotEmpty() && !it.substringBefore('=').equals(name, ignoreCase = true) }
    val base = substring(0, queryStart)
    return (if (kept.isEmpty()) base else base + "?" + kept.joinToString("&")) + substring(fragmentStart)
}
