/*
 * Binds one HomeViewModel to fetchLocationFromLocalStorage as a no-argument function value.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchLocationFromLocalStorageRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "fetchLocationFromLocalStorage", "fetchLocationFromLocalStorage()V", 0),
    () -> Unit {
    /**
     * Throws if the receiver is null or not a HomeViewModel.
     */
    override fun invoke() {
        (receiver as HomeViewModel).fetchLocationFromLocalStorage()
    }
}
