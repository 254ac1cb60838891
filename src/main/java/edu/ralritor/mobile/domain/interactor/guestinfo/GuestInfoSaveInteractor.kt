package edu.ralritor.mobile.domain.interactor.guestinfo

import edu.ralritor.mobile.domain.model.GuestInfo
import edu.ralritor.mobile.domain.repository.AppRepository

class GuestInfoSaveInteractor(private val repository: AppRepository) {
    /**
     * Saves the guest's details on this device; completes once they are stored.
     */
    fun execute(guestInfo: GuestInfo) = repository.saveGuestInfo(guestInfo)
}
