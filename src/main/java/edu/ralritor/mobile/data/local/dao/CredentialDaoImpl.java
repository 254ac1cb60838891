/*
 * Backs CredentialDao with Room for the credentials table. The constructor builds the insert
 * statement once, insertCredential runs it inside a transaction, and getAllCredentials reads every
 * row back into new Credentials objects. Both methods use the single RoomDatabase passed in. Each
 * method frees its cursor or pooled query in a finally block, so a failing read still returns
 * them.
 */
package edu.ralritor.mobile.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import edu.ralritor.mobile.data.local.model.Credentials;
import edu.ralritor.mobile.data.local.model.FavoriteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CredentialDaoImpl implements CredentialDao {
  public final RoomDatabase db;

  /**
   * Compiled once per DAO and reused on every insert; it binds accountId, userName and pass in the
   * column order of its query.
   */
  public final EntityInsertionAdapter<Credentials> __insertionAdapterOfCredentials;

  // Deletes favorites by id; none of this DAO's methods use it.
  public final EntityDeletionOrUpdateAdapter<FavoriteInfo> __deletionAdapterOfFavoriteInfo;

  public CredentialDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfCredentials = new EntityInsertionAdapter<Credentials>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a stored row on a unique or primary key
        // replaces that row instead of failing, so saving the same credentials twice leaves one
        // row.
        return "INSERT OR REPLACE INTO `credentials` (`accountId`,`userName`,`pass`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Credentials value) {
        // A missing value binds SQL NULL instead of going to bindString; parameter numbers 1 to 3
        // follow the column list in createQuery.
        if (value.getAccountId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccountId());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getPass() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPass());
        }
      }
    };
    this.__deletionAdapterOfFavoriteInfo = new EntityDeletionOrUpdateAdapter<FavoriteInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `fav_list` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * No type converters are needed, since every Credentials column is bound and read as plain text.
   */
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertCredential(Credentials credentials) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfCredentials.insert(credentials);
      // Success is marked only after insert returns; if insert throws, this line is skipped and
      // endTransaction rolls the write back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List getAllCredentials() {
    final String _sql = "SELECT * FROM credentials";
    // Takes a pooled query object with zero bind arguments; it goes back to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Passing false keeps the cursor uncopied, and null means the query has no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      // The list is presized to the row count; an empty table returns this empty list, never null.
      final List<Credentials> _result = new ArrayList<Credentials>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Credentials _item;
        final String _tmpAccountId;
        // Each text column is checked with isNull first, so a stored NULL becomes a null field on
        // the object.
        if (_cursor.isNull(_cursorIndexOfAccountId)) {
          _tmpAccountId = null;
        } else {
          _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpPass;
        if (_cursor.isNull(_cursorIndexOfPass)) {
          _tmpPass = null;
        } else {
          _tmpPass = _cursor.getString(_cursorIndexOfPass);
        }
        // The argument order accountId, userName, pass must match the Credentials constructor.
        _item = new Credentials(_tmpAccountId,_tmpUserName,_tmpPass);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finishes or throws, so the cursor is closed and the pooled query
      // released in every case.
      _cursor.close();
      _statement.release();
    }
  }
}
