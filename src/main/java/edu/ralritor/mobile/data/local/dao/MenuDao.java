package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.AppMenus2;

import java.util.List;

public interface MenuDao {
  int updateMenu(AppMenus2 menus);

  void insertMenu(AppMenus2 menu2s);

  List<AppMenus2> getAllMenus();
}
