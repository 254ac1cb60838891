/*
 * Persists News items in the news table and reads them all back through Room. The insertion
 * adapter maps nine News fields plus the id onto an upsert statement, with bindString turning null
 * fields into SQL NULL. insert runs that statement in a transaction. getAll rebuilds a News from
 * every row, setting the id after construction.
 */
package edu.ralritor.mobile.data.local.dao;

import androidx.room.EntityInsertionAdapter;
import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import edu.ralritor.mobile.data.local.model.News;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NewsDaoImpl implements NewsDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<News> __insertionAdapterOfNews;

  public NewsDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfNews = new EntityInsertionAdapter<News>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite's AUTOINCREMENT assign a
        // fresh key, so a new News with id 0 is added as a new row. A News read back with id 5 and
        // inserted again replaces row 5 instead.
        return "INSERT OR REPLACE INTO `news` (`newFromRushType`,`newRushTitle`,`newRushDate`,`newRushImageUrl`,`newRushOrder`,`newRushShortDesc`,`newRushFullDesc`,`newRushWebUrl`,`newRushAction`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, News value) {
        bindString(stmt, 1, value.getNewFromRushType());
        bindString(stmt, 2, value.getNewRushTitle());
        bindString(stmt, 3, value.getNewRushDate());
        bindString(stmt, 4, value.getNewRushImageUrl());
        bindString(stmt, 5, value.getNewRushOrder());
        bindString(stmt, 6, value.getNewRushShortDesc());
        bindString(stmt, 7, value.getNewRushFullDesc());
        bindString(stmt, 8, value.getNewRushWebUrl());
        // The action is a boxed Integer, checked for null before it is unboxed into bindLong,
        // where a null would throw a NullPointerException.
        if (value.getNewRushAction() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getNewRushAction());
        }
        stmt.bindLong(10, value.getId());
      }
    };
  }

  /**
   * Android's statement binding does not accept a null string, so a null value is sent through
   * bindNull instead.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(News news) {
    // Room's check that this blocking call is not made inside a suspending transaction runs before
    // the write transaction opens.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfNews.insert(news);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<News> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM news", 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _type = CursorUtil.getColumnIndexOrThrow(_cursor, "newFromRushType");
      final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushTitle");
      final int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushDate");
      final int _imageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushImageUrl");
      final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushOrder");
      final int _shortDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushShortDesc");
      final int _fullDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushFullDesc");
      final int _webUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushWebUrl");
      final int _action = CursorUtil.getColumnIndexOrThrow(_cursor, "newRushAction");
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Pre-sized to the row count so the list does not grow while rows are added.
      final List<News> _result = new ArrayList<News>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Columns declared NOT NULL are read directly, while nullable ones are checked with isNull
        // first. For newRushAction this matters because getInt returns 0 for NULL, so without the
        // check a missing action would come back as 0 rather than null.
        final News _item = new News(_cursor.getString(_type), _cursor.getString(_title),
            _cursor.getString(_date), _cursor.isNull(_imageUrl) ? null : _cursor.getString(_imageUrl),
            _cursor.getString(_order), _cursor.getString(_shortDesc),
            _cursor.isNull(_fullDesc) ? null : _cursor.getString(_fullDesc),
            _cursor.isNull(_webUrl) ? null : _cursor.getString(_webUrl),
            _cursor.isNull(_action) ? null : _cursor.getInt(_action), 0);
        // The constructor is given 0 as the id; the real key is set afterwards from the id column.
        _item.setId(_cursor.getInt(_id));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
