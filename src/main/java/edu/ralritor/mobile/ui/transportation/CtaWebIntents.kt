/*
 * Builds an explicit intent for CTAWebViewActivity that carries the given menu item under the
 * "ctaMenuItem" extra.
 */
package edu.ralritor.mobile.ui.transportation

import android.content.Context
import android.content.Intent

fun Context.createCtaWebIntent(
        catMenuItem: CTAMenu.CTAMenuItem
): Intent {
    return Intent(this, CTAWebViewActivity::class.java).apply {
        putExtra("ctaMenuItem", catMenuItem)
    }
}
