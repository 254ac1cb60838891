/*
 * Stores per-user favorite menu entries in the favorite_menu table through Room. insertAll writes
 * a whole list in one transaction, replacing rows that clash on a key. getByUserId returns every
 * row whose user id equals the argument, and deleteByUserId removes those rows. The statements are
 * compiled once in the constructor and shared by later calls. Each method frees what it acquires
 * in a finally block.
 */
package edu.ralritor.mobile.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import edu.ralritor.mobile.data.local.model.FavoriteMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavoriteMenuDaoImpl implements FavoriteMenuDao {
  public final RoomDatabase db;

  /**
   * Binds menuId, userId, action and label in column order for each element of the inserted list.
   */
  public final EntityInsertionAdapter<FavoriteMenu> __insertionAdapterOfFavoriteMenu;

  /**
   * A shared compiled delete; each acquire must be paired with a release so the next call can
   * reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public FavoriteMenuDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfFavoriteMenu = new EntityInsertionAdapter<FavoriteMenu>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a clash on a unique or primary key deletes the old row and writes the
        // new one, so re-saving an entry overwrites it instead of failing the batch.
        return "INSERT OR REPLACE INTO `favorite_menu` (`menuId`,`userId`,`action`,`label`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteMenu value) {
        if (value.getMenuId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMenuId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        // action is a primitive int, bound as a long without a null check.
        stmt.bindLong(3, value.getAction());
        if (value.getLabel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLabel());
        }
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches column names regardless of case, so userID here refers to the userId
        // column written by the insert.
        final String _query = "DELETE FROM favorite_menu where userID=?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(List<FavoriteMenu> favoriteMenus) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The adapter loops over the list inside this single transaction; an exception skips the
      // success mark and rolls back every row of the batch.
      __insertionAdapterOfFavoriteMenu.insert(favoriteMenus);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List getByUserId(String id) {
    final String _sql = "SELECT * FROM favorite_menu where userID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and userID = NULL is never true in SQL, so the result is then empty.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menuId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Positions are resolved by name once, before the loop; CursorUtil throws
      // IllegalArgumentException if a column is absent.
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final List<FavoriteMenu> _result = new ArrayList<FavoriteMenu>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteMenu _item;
        final String _tmpMenuId;
        if (_cursor.isNull(_cursorIndexOfMenuId)) {
          _tmpMenuId = null;
        } else {
          _tmpMenuId = _cursor.getString(_cursorIndexOfMenuId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final int _tmpAction;
        // action is read with getInt to match the int bound on insert.
        _tmpAction = _cursor.getInt(_cursorIndexOfAction);
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        // The argument order menuId, userId, action, label must match the FavoriteMenu
        // constructor.
        _item = new FavoriteMenu(_tmpMenuId,_tmpUserId,_tmpAction,_tmpLabel);
        _result.add(_item);
      }
      // A user with no entries gets an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByUserId(String id) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The outer finally returns the shared statement even if the transaction fails; the inner
    // finally commits or rolls back the delete.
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
