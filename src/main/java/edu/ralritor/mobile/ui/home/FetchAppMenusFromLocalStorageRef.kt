/*
 * Binds one HomeMenuViewModel to fetchAppMenusFromLocalStorage so the call can be handed around as
 * a no-argument function.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchAppMenusFromLocalStorageRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeMenuViewModel::class.java, "fetchAppMenusFromLocalStorage", "fetchAppMenusFromLocalStorage()V", 0),
    () -> Unit {
    /**
     * Throws if the receiver is null or not a HomeMenuViewModel.
     */
    override fun invoke() {
        (receiver as HomeMenuViewModel).fetchAppMenusFromLocalStorage()
    }
}
