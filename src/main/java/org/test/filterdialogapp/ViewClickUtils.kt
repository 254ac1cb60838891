package org.test.filterdialogapp

import android.os.SystemClock
import android.view.View

// Ignores clicks that come within throttleTime ms of the last handled click
fun View.setThrottledClickListener(
    throttleTime: Long = 600,
    action: () -> Unit
) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {

            // Measured from when the last action returned; a zero start lets the first click
            // through.
            if (SystemClock.elapsedRealtime() - lastClickTime < throttleTime) return

            action.invoke()

            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}
