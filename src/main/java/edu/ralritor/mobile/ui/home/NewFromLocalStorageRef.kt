/*
 * Wraps a NewsViewModel as a bound zero-argument function returning its locally stored news list
 * as LiveData of Resource.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class NewFromLocalStorageRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "getNewFromLocalStorage", "getNewFromLocalStorage()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<List<NewFromRushInfo>>> {
    /**
     * The cast throws if the bound receiver is null or not a NewsViewModel.
     */
    override fun invoke(): LiveData<Resource<List<NewFromRushInfo>>> = (receiver as NewsViewModel).getNewFromLocalStorage()
}
