/*
 * Declares reading every stored location and inserting one location.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.Locations;

import java.util.List;

public interface ItemDao {
  List getAll();

  void insert(Locations locations);
}
