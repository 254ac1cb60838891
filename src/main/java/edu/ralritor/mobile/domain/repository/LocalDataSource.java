package edu.ralritor.mobile.domain.repository;

import io.reactivex.v;

/**
 * loadCache and clearCache share one return type, while observeState returns a different one.
 */
public interface LocalDataSource {

    io.reactivex.a loadCache();

    v observeState();

    io.reactivex.a clearCache();
}
