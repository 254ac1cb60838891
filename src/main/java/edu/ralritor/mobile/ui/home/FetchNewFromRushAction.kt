/*
 * Exposes a NewsViewModel's fetchNewFromRush as a bound no-argument action for the given view
 * model.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchNewFromRushAction(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "fetchNewFromRush", "fetchNewFromRush()V", 0),
    () -> Unit { override fun invoke() { (receiver as NewsViewModel).fetchNewFromRush() } }
