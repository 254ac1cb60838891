/*
 * Wraps a HomeMenuViewModel as a bound zero-argument function that returns its locally stored app
 * menus as LiveData.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class AppMenusFromLocalStorageRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeMenuViewModel::class.java, "getAppMenusFromLocalStorage", "getAppMenusFromLocalStorage()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<HomeMenuUIModel>> {
    /**
     * The cast throws if the constructor received null or an object that is not a
     * HomeMenuViewModel.
     */
    override fun invoke(): LiveData<Resource<HomeMenuUIModel>> = (receiver as HomeMenuViewModel).getAppMenusFromLocalStorage()
}
