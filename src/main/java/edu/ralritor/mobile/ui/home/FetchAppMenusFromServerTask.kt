/*
 * Exposes a HomeMenuViewModel's fetchAppMenusFromServer as a bound no-argument action, tied to the
 * constructor's view model.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchAppMenusFromServerTask(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeMenuViewModel::class.java, "fetchAppMenusFromServer", "fetchAppMenusFromServer()V", 0),
    () -> Unit { override fun invoke(): Unit { (receiver as HomeMenuViewModel).fetchAppMenusFromServer() } }
