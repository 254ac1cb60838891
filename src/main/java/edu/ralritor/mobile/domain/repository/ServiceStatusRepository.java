package edu.ralritor.mobile.domain.repository;

import io.reactivex.v;

/**
 * Kept apart from AppRepository so ServiceStatusInteractor depends on this single call only.
 */
public interface ServiceStatusRepository {
    v fetchServiceStatus();
}
