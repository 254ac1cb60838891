/*
 * Local cache contract in which loading and clearing complete without a value and observeState()
 * emits one.
 */
package edu.ralritor.mobile.domain.repository;

import io.reactivex.Single;

public interface LocalDataSource {

    io.reactivex.Completable loadCache();

    Single observeState();

    io.reactivex.Completable clearCache();
}
