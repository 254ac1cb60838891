/*
 * Binds one HomeMenuViewModel to fetchAppMenusFromServer as a no-argument function value.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchAppMenusFromServerRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeMenuViewModel::class.java, "fetchAppMenusFromServer", "fetchAppMenusFromServer()V", 0),
    () -> Unit {
    /**
     * Throws if the receiver is null or not a HomeMenuViewModel.
     */
    override fun invoke() {
        (receiver as HomeMenuViewModel).fetchAppMenusFromServer()
    }
}
