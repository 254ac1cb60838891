/*
 * Declares adding one food options category and listing every stored category.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.FoodOptionsCategories;

import java.util.List;

public interface FoodOptionsCategoryDao {
  void insertCategory(FoodOptionsCategories foodOptionsCategories);

  List getAllCategories();
}
