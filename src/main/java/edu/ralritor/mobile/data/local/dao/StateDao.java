package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.State;

/**
 * Deployed version of each configuration section (Menu, News, Locations), keyed by its api key.
 */
public interface StateDao {
  void insert(State state);

  State findByApiKey(String apiKey);
}
