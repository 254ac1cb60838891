/*
 * Wraps a NewsViewModel as a bound zero-argument function returning getNewFromRush's LiveData of a
 * Resource news list.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class NewFromRushRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, NewsViewModel::class.java, "getNewFromRush", "getNewFromRush()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<List<NewFromRushInfo>>> {
    /**
     * The cast throws if the bound receiver is null or not a NewsViewModel.
     */
    override fun invoke(): LiveData<Resource<List<NewFromRushInfo>>> = (receiver as NewsViewModel).getNewFromRush()
}
