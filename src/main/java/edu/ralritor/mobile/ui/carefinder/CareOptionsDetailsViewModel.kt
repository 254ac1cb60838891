/*
 * Loads visit option details for an index and publishes loading, then success or error, through a
 * LiveData that the UI observes. loadVisitOptionsDetails posts the loading state, runs the use
 * case on the IO scheduler, and the inner observer maps the result into the UI model. postValue is
 * used because the results arrive off the main thread.
 */
package edu.ralritor.mobile.ui.carefinder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.domain.model.carefinder.VisitOptionsDetails
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import io.reactivex.schedulers.Schedulers

class CareOptionsDetailsViewModel constructor(private val fetchVisitOptionsDetails: FetchVisitOptionsDetails)
  : BaseViewModel() {
  private val liveData = MutableLiveData<Resource<VisitOptionsDetailsModel?>>()

  val visitOptionsDetails: LiveData<Resource<VisitOptionsDetailsModel?>>
    get() = liveData

  fun loadVisitOptionsDetails(index: Int) {
    // Posted before subscribing, so observers see the loading state before any result.
    liveData.postValue(Resource.loading())
    val observer = FetchVisitOptionsDetailsObserver(liveData)
    fetchVisitOptionsDetails.execute(index).subscribeOn(Schedulers.io()).subscribe(observer)
  }

  /**
   * The liveData parameter goes to the base class, but the results are posted to the outer field.
   * In loadVisitOptionsDetails both are the same instance.
   */
  inner class FetchVisitOptionsDetailsObserver(liveData: MutableLiveData<Resource<VisitOptionsDetailsModel?>>)
    : LiveDataObserver<VisitOptionsDetails>(disposables, liveData) {
    override fun onSuccess(t: VisitOptionsDetails) {
      this@CareOptionsDetailsViewModel.liveData.postValue(Resource.success(VisitOptionsDetailsMapper().toVisitOptionsDetailsModel(t)))
    }

    override fun onError(e: Throwable) {
      super.onError(e)
      // If the throwable has no message, toString turns the null into the text "null".
      this@CareOptionsDetailsViewModel.liveData.postValue(Resource.error(e.message.toString()))
    }
  }
}
