@file:JvmName("BroadcastGlobalsKt")

package com.brivitra.patientengagement.core.utilities.broadcast

import android.content.Intent
import android.content.IntentFilter

/** An intent filter for all these actions. */
fun intentFilterOf(actions: List<String>): IntentFilter {
    val filter = IntentFilter()
    actions.forEach { filter.addAction(it) }
    return filter
}

fun intentFilterOf(vararg actions: String): IntentFilter = intentFilterOf(actions.toList())

/** The intent's action, or "" when it has none, so it can be switched on. */
fun unwrapAction(intent: Intent?): String = intent?.action ?: ""
