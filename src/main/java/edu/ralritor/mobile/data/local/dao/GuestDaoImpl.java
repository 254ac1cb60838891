/*
 * Writes guest profile records into the guest table through Room. Its single insert method runs a
 * statement built once in the constructor, inside a transaction.
 */
package edu.ralritor.mobile.data.local.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import edu.ralritor.mobile.data.local.model.GuestInfo;

import java.util.Collections;
import java.util.List;

public final class GuestDaoImpl implements GuestDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<GuestInfo> __insertionAdapterOfGuestInfo;

  public GuestDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfGuestInfo = new EntityInsertionAdapter<GuestInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a clashing row. nullif stores an id of 0 as NULL, so for an
        // integer primary key SQLite assigns one, while a nonzero id such as 12 replaces any
        // stored guest 12.
        return "INSERT OR REPLACE INTO `guest` (`firstName`,`lastName`,`emailId`,`phone`,`gender`,`isTermsAccepted`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuestInfo value) {
        // Each text field binds NULL when absent, keeping parameters 1 to 5 in the column order of
        // the query.
        if (value.getFirstName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastName());
        }
        if (value.getEmailId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmailId());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhone());
        }
        if (value.getGender() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGender());
        }
        final int _tmp;
        // SQLite has no boolean type, so acceptance is stored as 1 for true and 0 for false.
        _tmp = value.isTermsAccepted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getId());
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertGuest(GuestInfo guestInfo) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Commit follows only a successful insert; if it throws, endTransaction rolls it back.
      __insertionAdapterOfGuestInfo.insert(guestInfo);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
