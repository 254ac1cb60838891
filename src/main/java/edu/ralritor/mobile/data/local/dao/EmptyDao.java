/*
 * Marker interface with no methods; AbstractDao implements it.
 */
package edu.ralritor.mobile.data.local.dao;

public interface EmptyDao {
}
