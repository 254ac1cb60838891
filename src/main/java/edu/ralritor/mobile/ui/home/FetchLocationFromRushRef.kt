/*
 * Binds one HomeViewModel to fetchLocationFromRush as a no-argument function value.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchLocationFromRushRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "fetchLocationFromRush", "fetchLocationFromRush()V", 0),
    () -> Unit {
    /**
     * Throws if the receiver is null or not a HomeViewModel.
     */
    override fun invoke() {
        (receiver as HomeViewModel).fetchLocationFromRush()
    }
}
