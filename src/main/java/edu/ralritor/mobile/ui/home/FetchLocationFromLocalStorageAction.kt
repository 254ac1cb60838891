/*
 * Exposes a HomeViewModel's fetchLocationFromLocalStorage as a bound no-argument action, fixed to
 * the view model passed in.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchLocationFromLocalStorageAction(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "fetchLocationFromLocalStorage", "fetchLocationFromLocalStorage()V", 0),
    () -> Unit { override fun invoke(): Unit { (receiver as HomeViewModel).fetchLocationFromLocalStorage() } }
