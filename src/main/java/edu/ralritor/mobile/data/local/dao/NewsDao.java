/*
 * Inserts news items and reads back every stored news row.
 */
package edu.ralritor.mobile.data.local.dao;

import java.util.List;

import edu.ralritor.mobile.data.local.model.News;

public interface NewsDao {
  void insert(News news);

  List<News> getAll();
}
