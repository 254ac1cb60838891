/*
 * Exposes a NewsViewModel's fetchNewFromLocalStorage as a bound no-argument action, fixed to the
 * view model passed in.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchNewFromLocalStorageAction(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "fetchNewFromLocalStorage", "fetchNewFromLocalStorage()V", 0),
    () -> Unit { override fun invoke(): Unit { (receiver as NewsViewModel).fetchNewFromLocalStorage() } }
