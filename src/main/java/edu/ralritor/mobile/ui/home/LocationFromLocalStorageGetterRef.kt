/*
 * Wraps a HomeViewModel as a bound zero-argument function returning its locally stored location
 * list as LiveData of Resource.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class LocationFromLocalStorageGetterRef(viewmodel: Any?) :
    FunctionReferenceImpl(0, viewmodel, HomeViewModel::class.java, "getLocationFromLocalStorage", "getLocationFromLocalStorage()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<List<LocationFromRushInfo>>> {
    /**
     * The cast throws if the bound receiver is null or not a HomeViewModel.
     */
    override fun invoke(): LiveData<Resource<List<LocationFromRushInfo>>> = (receiver as HomeViewModel).getLocationFromLocalStorage()
}
