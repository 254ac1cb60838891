/*
 * Binds a HomeViewModel to getLocationFromRush as a zero-argument function producing LiveData of a
 * Resource location list; invoking throws unless the receiver is a non-null HomeViewModel.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class LocationFromRushLiveDataRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "getLocationFromRush", "getLocationFromRush()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<List<LocationFromRushInfo>>> { override fun invoke(): LiveData<Resource<List<LocationFromRushInfo>>> = (receiver as HomeViewModel).getLocationFromRush() }
