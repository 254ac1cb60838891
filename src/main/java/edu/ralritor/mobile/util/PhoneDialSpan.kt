/*
 * A clickable text span that opens the phone dialer with the characters of message inside range,
 * and draws its link without an underline.
 */
package edu.ralritor.mobile.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class PhoneDialSpan(
    private val range: IntRange,
    private val activity: Activity,
    private val message: String
) : ClickableSpan() {
    override fun onClick(textView: View) {
        val intent = Intent(Intent.ACTION_DIAL)
        // substring(range) is end-inclusive: for "Call 911" with 5..7 it dials "911".
        intent.data = Uri.parse("tel:${message.substring(range)}")
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
