/*
 * Wraps a HomeViewModel as a bound zero-argument function returning getLocationFromRush's LiveData
 * of a Resource holding a location list; the cast throws on a null or wrongly typed receiver.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class LocationFromRushGetterRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeViewModel::class.java, "getLocationFromRush", "getLocationFromRush()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<List<LocationFromRushInfo>>> { override fun invoke(): LiveData<Resource<List<LocationFromRushInfo>>> = (receiver as HomeViewModel).getLocationFromRush() }
