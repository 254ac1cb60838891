/*
 * Stores app menu snapshots, each an update flag, a JSON text and a long id, in the menus table
 * through Room. The constructor builds an insert adapter and an update adapter once. insertMenu
 * and updateMenu each run one of them in its own transaction, and getAllMenus reads every row back
 * into DbAppMenus objects. The flag is written as 1 or 0 and read back as nonzero-means-true, so
 * both directions must stay in step.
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

import edu.ralritor.mobile.data.local.model.DbAppMenus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MenuDaoImpl implements MenuDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<DbAppMenus> __insertionAdapterOfDbAppMenus;

  public final EntityDeletionOrUpdateAdapter<DbAppMenus> __updateAdapterOfDbAppMenus;

  public MenuDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDbAppMenus = new EntityInsertionAdapter<DbAppMenus>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so that, with id as an integer primary key, SQLite
        // assigns the id; OR REPLACE overwrites a row with the same key.
        return "INSERT OR REPLACE INTO `menus` (`isUpdated`,`appMenusJson`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAppMenus value) {
        final int _tmp;
        // The boolean becomes 1 or 0, since SQLite stores it as an integer.
        _tmp = value.isUpdated() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getAppMenusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppMenusJson());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__updateAdapterOfDbAppMenus = new EntityDeletionOrUpdateAdapter<DbAppMenus>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets the update overwrite a row it would clash with on a unique key; the
        // WHERE clause limits it to the entity's own id.
        return "UPDATE OR REPLACE `menus` SET `isUpdated` = ?,`appMenusJson` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAppMenus value) {
        final int _tmp;
        _tmp = value.isUpdated() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        if (value.getAppMenusJson() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppMenusJson());
        }
        // The id fills both the SET value and the WHERE key, so the row keeps its id. A menu with
        // id 5 changes only row 5, and changes nothing if no row 5 exists.
        stmt.bindLong(3, value.getId());
        stmt.bindLong(4, value.getId());
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public int updateMenu(DbAppMenus menus) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle returns how many rows changed, so 0 means no row had this id.
      int _total = __updateAdapterOfDbAppMenus.handle(menus);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      // Runs after the count is computed, so the transaction commits or rolls back before the
      // caller gets the result.
      db.endTransaction();
    }
  }

  @Override
  public void insertMenu(DbAppMenus menu2s) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // A thrown insert skips the success mark and is rolled back.
      __insertionAdapterOfDbAppMenus.insert(menu2s);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List getAllMenus() {
    final String _sql = "SELECT * FROM menus";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfIsUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isUpdated");
      final int _cursorIndexOfAppMenusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "appMenusJson");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<DbAppMenus> _result = new ArrayList<DbAppMenus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbAppMenus _item;
        final boolean _tmpIsUpdated;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUpdated);
        // Any nonzero stored value reads as true, mirroring the 1 or 0 written by both adapters.
        _tmpIsUpdated = _tmp != 0;
        final String _tmpAppMenusJson;
        if (_cursor.isNull(_cursorIndexOfAppMenusJson)) {
          _tmpAppMenusJson = null;
        } else {
          _tmpAppMenusJson = _cursor.getString(_cursorIndexOfAppMenusJson);
        }
        final long _tmpId;
        // The id is read as a long to match the DbAppMenus constructor.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new DbAppMenus(_tmpIsUpdated,_tmpAppMenusJson,_tmpId);
        _result.add(_item);
      }
      // An empty table gives an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
