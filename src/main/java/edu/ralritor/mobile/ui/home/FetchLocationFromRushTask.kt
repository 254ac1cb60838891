/*
 * Exposes a HomeViewModel's fetchLocationFromRush as a bound no-argument action, tied to the
 * constructor's view model.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchLocationFromRushTask(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "fetchLocationFromRush", "fetchLocationFromRush()V", 0),
    () -> Unit { override fun invoke(): Unit { (receiver as HomeViewModel).fetchLocationFromRush() } }
