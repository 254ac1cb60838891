/*
 * Binds one NewsViewModel to fetchNewFromLocalStorage as a no-argument function value.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchNewFromLocalStorageRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "fetchNewFromLocalStorage", "fetchNewFromLocalStorage()V", 0),
    () -> Unit {
    /**
     * Throws if the receiver is null or not a NewsViewModel.
     */
    override fun invoke() {
        (receiver as NewsViewModel).fetchNewFromLocalStorage()
    }
}
