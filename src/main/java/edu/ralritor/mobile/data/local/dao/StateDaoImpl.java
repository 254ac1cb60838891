/*
 * Writes and looks up State rows, each an api key with a version string, in the state table.
 * insert runs a blocking upsert inside a transaction. findByApiKey is the Java form of a
 * suspending Kotlin function: it binds the key at once and hands the query to Room's coroutine
 * support, which resumes the caller with the first matching State or null.
 */
package edu.ralritor.mobile.data.local.dao;

import androidx.room.CoroutinesRoom;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import edu.ralritor.mobile.data.local.model.State;
import java.util.Collections;
import java.util.List;

public final class StateDaoImpl implements StateDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<State> __insertionAdapterOfState;

  public StateDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfState = new EntityInsertionAdapter<State>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any row that collides on the table's primary key before
        // writing the new one, so a conflicting insert does not fail.
        return "INSERT OR REPLACE INTO `state` (`apiKey`,`version`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, State value) {
        if (value.getApiKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApiKey());
        }
        if (value.getVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVersion());
        }
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(State state) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfState.insert(state);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Object findByApiKey(String apiKey, Continuation<? super State> $completion) {
    final String _sql = "SELECT * FROM state WHERE apiKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null key binds NULL, and apiKey = NULL is never true in SQL, so such a lookup returns
    // null.
    if (apiKey == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, apiKey);
    }
    // The false flag means no surrounding transaction is opened; the cancellation signal lets
    // cancelling the coroutine abort the running query.
    return CoroutinesRoom.execute(db, false, DBUtil.createCancellationSignal(), new Callable<State>() {
      @Override
      public State call() {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfApiKey = CursorUtil.getColumnIndexOrThrow(_cursor, "apiKey");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final State _result;
          // LIMIT 1 together with moveToFirst yields at most one State, and no match yields null.
          if (_cursor.moveToFirst()) {
            _result = new State(_cursor.getString(_cursorIndexOfApiKey), _cursor.getString(_cursorIndexOfVersion));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement was bound before the work was scheduled, so it is released inside the
          // callable, only after the query has actually run.
          _statement.release();
        }
      }
    }, $completion);
  }
}
