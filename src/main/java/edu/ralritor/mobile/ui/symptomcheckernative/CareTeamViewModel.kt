/*
 * Fetches a care team through the interactor and publishes its progress to liveData as Resource
 * values. loadCareTeam posts loading first, then subscribes on the io scheduler. The inner
 * observer receives the entity, copies it through DoctorMapper and posts the success result to the
 * outer liveData. It registers with the view model's disposables through its base class.
 */
package edu.ralritor.mobile.ui.symptomcheckernative

import androidx.lifecycle.MutableLiveData
import edu.ralritor.mobile.data.remote.model.CareTeamEntity
import edu.ralritor.mobile.domain.interactor.symptomchecker.CareTeamMemberInteractor
import edu.ralritor.mobile.domain.model.CareTeamMemberParam
import edu.ralritor.mobile.ui.base.BaseViewModel
import edu.ralritor.mobile.util.LiveDataObserver
import edu.ralritor.mobile.util.Resource
import edu.ralritor.mobile.util.SingleEventLiveData
import io.reactivex.schedulers.Schedulers

class CareTeamViewModel(listAttributes: CareTeamMemberInteractor) : BaseViewModel() {

    val interactor: CareTeamMemberInteractor = listAttributes
    val liveData = SingleEventLiveData<Resource<CareTeamEntity>>()

    fun loadCareTeam(listParam: CareTeamMemberParam) {
        liveData.postValue(Resource.loading())
        // Without observeOn, the success callback runs off the main thread, so results are posted
        // rather than set.
        interactor.run(listParam).subscribeOn(Schedulers.io()).subscribe(
            CareTeamResultObserver(liveData)
        )
    }

    inner class CareTeamResultObserver(liveData: MutableLiveData<Resource<CareTeamEntity>>) :
        LiveDataObserver<CareTeamEntity>(disposables, liveData) {

        fun handleEntity(careTeam: CareTeamEntity) {
            var response = DoctorMapper().copyCareTeam(careTeam)
            this@CareTeamViewModel.liveData.postValue(Resource.success(response))
        }

        override fun onSuccess(t: CareTeamEntity) {
            handleEntity(t)
        }

    }
}
