/*
 * Declares a batch insert of favorites, plus lookup and removal of every favorite for one user id.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.FavoriteInfo;

import java.util.List;

public interface FavoriteListDao {
  void insertAll(List<FavoriteInfo> providerArrayList);

  List getByUserId(String id);

  void deleteByUserId(String id);
}
