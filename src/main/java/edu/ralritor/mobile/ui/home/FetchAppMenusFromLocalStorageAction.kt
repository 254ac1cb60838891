/*
 * Exposes a HomeMenuViewModel's fetchAppMenusFromLocalStorage as a bound no-argument action
 * returning Unit, for the object passed in.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchAppMenusFromLocalStorageAction(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeMenuViewModel::class.java, "fetchAppMenusFromLocalStorage", "fetchAppMenusFromLocalStorage()V", 0),
    () -> Unit { override fun invoke() { (receiver as HomeMenuViewModel).fetchAppMenusFromLocalStorage() } }
