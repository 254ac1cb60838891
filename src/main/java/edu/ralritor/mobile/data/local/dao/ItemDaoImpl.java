/*
 * Stores and lists rows of the locations table, each a JSON text with an integer key, through
 * Room. The insertion adapter built in the constructor holds the upsert statement that insert runs
 * inside a transaction. getAll reads every row back into Locations objects on the calling thread.
 */
package edu.ralritor.mobile.data.local.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import edu.ralritor.mobile.data.local.model.Locations;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemDaoImpl implements ItemDao {
  public final RoomDatabase db;

  /**
   * Built once per DAO, so Room can reuse its compiled insert statement across calls.
   */
  public final EntityInsertionAdapter<Locations> __insertionAdapterOfLocations;

  public ItemDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfLocations = new EntityInsertionAdapter<Locations>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `locations` (`json`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Locations value) {
        if (value.getJson() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJson());
        }
        stmt.bindLong(2, value.getId());
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List getAll() {
    final String _sql = "SELECT * FROM locations";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    // Runs the query synchronously on the calling thread rather than through a coroutine or
    // executor.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<Locations> _result = new ArrayList<Locations>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpJson;
        // A NULL json column becomes a null field instead of failing the read.
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        _result.add(new Locations(_tmpJson, _cursor.getInt(_cursorIndexOfId)));
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement goes back to Room, and both happen even
      // when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(Locations locations) {
    db.assertNotSuspendingTransaction();
    // The write commits only if setTransactionSuccessful is reached; if the adapter throws,
    // endTransaction rolls it back.
    db.beginTransaction();
    try {
      __insertionAdapterOfLocations.insert(locations);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
