/*
 * An abstract base that adds nothing to EmptyDao and reports no required type converters.
 */
package edu.ralritor.mobile.data.local.dao;

import java.util.Collections;
import java.util.List;

public abstract class AbstractDao implements EmptyDao {
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
