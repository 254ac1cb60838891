/*
 * Single-method source of the service status, emitted once as a raw Single.
 */
package edu.ralritor.mobile.domain.repository;

import io.reactivex.Single;

public interface ServiceStatusRepository {
    Single fetchServiceStatus();
}
