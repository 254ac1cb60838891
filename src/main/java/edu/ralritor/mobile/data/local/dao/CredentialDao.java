/*
 * Declares saving one set of credentials and reading back every stored set.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.Credentials;

import java.util.List;

public interface CredentialDao {
  void insertCredential(Credentials credentials);

  List getAllCredentials();
}
