package edu.ralritor.mobile.app

/**
 * Whether the app-rating prompt may be shown.
 */
data class RatingsConfig(val isEnabled: Boolean)
