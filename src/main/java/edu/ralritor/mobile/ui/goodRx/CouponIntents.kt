/*
 * Builds the CouponActivity intent, storing the key under the COUPON_KEY extra that its onCreate
 * reads.
 */
package edu.ralritor.mobile.ui.goodRx

import android.content.Context
import android.content.Intent

fun Context.createCouponIntent(couponKey: String): Intent {
    val intent = Intent(this, CouponActivity::class.java)
    intent.putExtra(CouponActivity.COUPON_KEY, couponKey)
    return intent
}
