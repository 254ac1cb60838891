/*
 * Wraps a HomeMenuViewModel as a bound zero-argument function that returns the app menus obtained
 * from the server as LiveData.
 */
package edu.ralritor.mobile.ui.home

import androidx.lifecycle.LiveData
import edu.ralritor.mobile.util.Resource
import kotlin.jvm.internal.FunctionReferenceImpl

class AppMenusFromServerRef(viewModel: Any?) :
    FunctionReferenceImpl(0, viewModel, HomeMenuViewModel::class.java, "getAppMenusFromServer", "getAppMenusFromServer()Landroidx/lifecycle/LiveData;", 0),
    () -> LiveData<Resource<HomeMenuUIModel>> {
    /**
     * The cast fails with an exception unless the bound receiver is a non-null HomeMenuViewModel.
     */
    override fun invoke(): LiveData<Resource<HomeMenuUIModel>> = (receiver as HomeMenuViewModel).getAppMenusFromServer()
}
