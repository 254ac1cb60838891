// Stand-in for the Anko library's Context.runOnUiThread helper (org.jetbrains.anko:anko-commons),
// which Maven Central does not serve. Runs the block on the main thread: at once when already
// there, otherwise posted to the main looper. Only the member the app calls.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
