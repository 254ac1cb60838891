/*
 * Declares saving one guest record; it offers no read method.
 */
package edu.ralritor.mobile.data.local.dao;

import edu.ralritor.mobile.data.local.model.GuestInfo;

public interface GuestDao {
  void insertGuest(GuestInfo guestInfo);
}
