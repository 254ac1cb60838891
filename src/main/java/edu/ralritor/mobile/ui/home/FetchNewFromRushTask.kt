package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Exposes a NewsViewModel's fetchNewFromRush as a bound no-argument action, tied to the
 * constructor's view model.
 */
class FetchNewFromRushTask(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "fetchNewFromRush", "fetchNewFromRush()V", 0),
    () -> Unit { override fun invoke(): Unit { (receiver as NewsViewModel).fetchNewFromRush() } }
