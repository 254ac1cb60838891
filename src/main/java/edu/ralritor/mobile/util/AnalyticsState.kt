/*
 * Exposes the build-time analytics flag through an overridable open method.
 */
package edu.ralritor.mobile.util

import edu.ralritor.mobile.BuildConfig

open class AnalyticsState {
    public open fun isAnalyticsEnabled(): Boolean {
        return BuildConfig.IS_ANALYTICS_ENABLED
    }
}
