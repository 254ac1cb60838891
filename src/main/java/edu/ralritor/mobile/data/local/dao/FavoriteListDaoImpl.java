/*
 * Backs FavoriteListDao with Room for the fav_list table. It offers a batch insert inside one
 * transaction, a select of every favorite whose userID equals a given value, and a delete of those
 * same rows. The constructor compiles the statements once, and the methods reuse them against the
 * same RoomDatabase. Reads return a fresh list built row by row. Every method frees its cursor,
 * query or shared statement in a finally block.
 */
package edu.ralritor.mobile.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import edu.ralritor.mobile.data.local.model.FavoriteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavoriteListDaoImpl implements FavoriteListDao {
  public final RoomDatabase db;

  /**
   * Binds favoriteDocNPI, userID and id in column order; the same compiled statement runs once for
   * each list element.
   */
  public final EntityInsertionAdapter<FavoriteInfo> __insertionAdapterOfFavoriteInfo;

  public final EntityDeletionOrUpdateAdapter<FavoriteInfo> __updateAdapterOfFavoriteInfo;

  /**
   * Compiled once and shared: acquire hands the statement out, and release must follow so later
   * calls can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public FavoriteListDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfFavoriteInfo = new EntityInsertionAdapter<FavoriteInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a key clash throw instead of replacing. nullif turns an id of 0 into
        // NULL, so if id is an integer primary key SQLite picks a fresh id. For example, a
        // FavoriteInfo with id 0 gets a new id, while one with id 7 is stored as 7.
        return "INSERT OR ABORT INTO `fav_list` (`favoriteDocNPI`,`userID`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteInfo value) {
        if (value.getFavoriteDocNPI() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFavoriteDocNPI());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserID());
        }
        // The id is a primitive, so it is bound without a null check; a value of 0 becomes NULL
        // through the query's nullif.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__updateAdapterOfFavoriteInfo = new EntityDeletionOrUpdateAdapter<FavoriteInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `fav_list` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fav_list where userID=?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<FavoriteInfo> providerArrayList) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // If any element clashes, OR ABORT throws and setTransactionSuccessful is skipped.
      // endTransaction then rolls back the rows already written from this list, so the batch is
      // all or nothing.
      __insertionAdapterOfFavoriteInfo.insert(providerArrayList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List getByUserId(String id) {
    final String _sql = "SELECT * FROM fav_list where userID=?";
    // One bind argument, for the userID placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and userID = NULL is never true in SQL, so a null id matches no rows.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfFavoriteDocNPI = CursorUtil.getColumnIndexOrThrow(_cursor, "favoriteDocNPI");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // Column positions are resolved by name once, before the loop; a missing column throws
      // rather than reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<FavoriteInfo> _result = new ArrayList<FavoriteInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteInfo _item;
        final String _tmpFavoriteDocNPI;
        if (_cursor.isNull(_cursorIndexOfFavoriteDocNPI)) {
          _tmpFavoriteDocNPI = null;
        } else {
          _tmpFavoriteDocNPI = _cursor.getString(_cursorIndexOfFavoriteDocNPI);
        }
        final String _tmpUserID;
        if (_cursor.isNull(_cursorIndexOfUserID)) {
          _tmpUserID = null;
        } else {
          _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
        }
        final int _tmpId;
        // The id is read as an int to match the FavoriteInfo constructor.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new FavoriteInfo(_tmpFavoriteDocNPI,_tmpUserID,_tmpId);
        _result.add(_item);
      }
      // An unknown user yields an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByUserId(String id) {
    db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding, and is given back in the outer finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    // Same rule as getByUserId: a null id binds NULL, which matches and deletes nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The outer finally releases the shared statement even if the transaction throws; the inner
    // pair commits only after executeUpdateDelete succeeds.
    try {
      db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }
}
