/*
 * Exposes a HomeViewModel's fetchLocationFromRush as a bound no-argument action for the view model
 * passed in.
 */
package edu.ralritor.mobile.ui.home

import kotlin.jvm.internal.FunctionReferenceImpl

class FetchLocationFromRushAction(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "fetchLocationFromRush", "fetchLocationFromRush()V", 0),
    () -> Unit { override fun invoke() { (receiver as HomeViewModel).fetchLocationFromRush() } }
