/*
 * Declares inserting, updating and listing app menus, with updateMenu returning a row count.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.DbAppMenus;

import java.util.List;

public interface MenuDao {
  int updateMenu(DbAppMenus menus);

  void insertMenu(DbAppMenus menu2s);

  List<DbAppMenus> getAllMenus();
}
