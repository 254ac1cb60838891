/*
 * Binds one NewsViewModel to fetchNewFromRush as a no-argument function value.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchNewFromRushRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "fetchNewFromRush", "fetchNewFromRush()V", 0),
    () -> Unit {
    /**
     * Throws if the receiver is null or not a NewsViewModel.
     */
    override fun invoke() {
        (receiver as NewsViewModel).fetchNewFromRush()
    }
}
