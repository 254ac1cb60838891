/*
 * Declares batch insert, per-user lookup and per-user removal of favorite menu entries.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.FavoriteMenu;

import java.util.List;

public interface FavoriteMenuDao {
  void insertAll(List<FavoriteMenu> favoriteMenus);

  List getByUserId(String id);

  void deleteByUserId(String id);
}
