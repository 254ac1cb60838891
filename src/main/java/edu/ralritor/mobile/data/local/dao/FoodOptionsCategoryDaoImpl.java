/*
 * Persists food option categories, each a JSON text plus an integer id, in the
 * foodoptionscategories table through Room. insertCategory writes one row inside a transaction.
 * getAllCategories reads every row back into new objects. Both use the RoomDatabase given to the
 * constructor and release what they acquire in finally blocks.
 */
package edu.ralritor.mobile.data.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import edu.ralritor.mobile.data.local.model.FoodOptionsCategories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FoodOptionsCategoryDaoImpl implements FoodOptionsCategoryDao {
  public final RoomDatabase db;

  /**
   * Binds json then id, matching the column list of its query.
   */
  public final EntityInsertionAdapter<FoodOptionsCategories> __insertionAdapterOfFoodOptionsCategories;

  public FoodOptionsCategoryDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfFoodOptionsCategories = new EntityInsertionAdapter<FoodOptionsCategories>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE keeps one row per key. If id is the key, inserting a category with id 3 when
        // one is already stored replaces the JSON kept for 3 rather than failing.
        return "INSERT OR REPLACE INTO `foodoptionscategories` (`json`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FoodOptionsCategories value) {
        if (value.getJson() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJson());
        }
        // The id is bound directly, without nullif, so an id of 0 is stored as 0.
        stmt.bindLong(2, value.getId());
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertCategory(FoodOptionsCategories foodOptionsCategories) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfFoodOptionsCategories.insert(foodOptionsCategories);
      // Commit is marked only after insert returns; a thrown insert is rolled back by
      // endTransaction.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List getAllCategories() {
    final String _sql = "SELECT * FROM foodoptionscategories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Presized to the row count; an empty table yields an empty list.
      final List<FoodOptionsCategories> _result = new ArrayList<FoodOptionsCategories>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FoodOptionsCategories _item;
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final int _tmpId;
        // The id is read as an int, and the JSON stays null when the stored value is NULL.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new FoodOptionsCategories(_tmpJson,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
