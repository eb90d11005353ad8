/*
 * Stores and reads custom form requests in the custom_form_requests table through a Room database.
 * Writes run at once inside a transaction and must be called off the main thread. Each read binds
 * its single argument right away and returns a Maybe whose callable runs the query only when
 * subscribed. Every row maps to a CustomFormRequestEntity: the request_data text becomes a
 * CustomFormRequest through CustomFormSerializer, and the three guid columns are copied as
 * strings. Writes go the other way through the same serializer.
 */
package com.ralmetia.customform.cache;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ralmetia.customform.CustomFormRequest;
import com.ralmetia.customform.CustomFormRequestEntity;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CustomFormRequestDao2 implements CustomFormRequestDao {
  private final RoomDatabase database;

  /**
   * Turns an entity into a row of the INSERT OR REPLACE statement; save and saveAll both use it,
   * so they write the same columns in the same order.
   */
  private final androidx.room.EntityInsertionAdapter<CustomFormRequestEntity> insertAdapter;

  /**
   * Reusable DELETE statement, acquired and released around each call to clear.
   */
  private final SharedSQLiteStatement deleteStatement;

  public CustomFormRequestDao2(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<CustomFormRequestEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint overwrites the existing row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `custom_form_requests` (`request_data`,`guid`,`loan_guid`,`contact_guid`) VALUES (?,?,?,?)";
      }

      // Binds values in the query's column order: 1 request_data, 2 guid, 3 loan_guid, 4
      // contact_guid. Any null value, including a null serialised request, is stored as SQL NULL
      // and never passed to bindString.
      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, CustomFormRequestEntity entity) {
        String _tmp;
        _tmp = CustomFormSerializer.serialize(entity.getCustomFormRequest());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        if (entity.getGuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getGuid());
        }
        if (entity.getLoanGuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLoanGuid());
        }
        if (entity.getContactGuid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContactGuid());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every stored request is removed whatever its loan or
        // contact.
        final String _query = "DELETE FROM custom_form_requests";
        return _query;
      }
    };
  }

  @Override
  public void saveAll(final List<CustomFormRequestEntity> requests) {
    // Throws when called on the main thread unless the database allows main-thread queries, so
    // callers must use a background thread.
    database.assertNotMainThread();
    // The whole list goes in one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every row back, so a partial list is never committed; an
    // empty list commits nothing.
    database.beginTransaction();
    try {
      insertAdapter.insert(requests);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    database.assertNotMainThread();
    // The statement is acquired before the transaction and released in the finally block, so it is
    // returned even when the delete throws.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public Maybe<List<CustomFormRequestEntity>> getCustomFormRequests(final String contactGuid) {
    // The guid is bound as a parameter. A null contactGuid binds SQL NULL, and contact_guid = NULL
    // matches no row, so the result is an empty list rather than the rows with a null contact.
    final String _sql = "SELECT * FROM custom_form_requests WHERE contact_guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactGuid);
    }
    // Only the statement is prepared here. The callable runs on the subscribing thread, and each
    // subscription runs the bound query again.
    return Maybe.fromCallable(new Callable<List<CustomFormRequestEntity>>() {
      @Override
      public List<CustomFormRequestEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so the loop does not depend on
          // the column order of SELECT *; a missing column throws.
          final int _cursorIndexOfRequestData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
          final int _cursorIndexOfGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLoanGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "loan_guid");
          final int _cursorIndexOfContactGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contact_guid");
          // Sized to the row count. With no matches the list is empty, and the Maybe emits it as a
          // success rather than completing empty.
          final List<CustomFormRequestEntity> _result = new ArrayList<CustomFormRequestEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CustomFormRequestEntity _item;
            final CustomFormRequest _tmpCustomFormRequest;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRequestData);
            // The text is read back with the same serializer used on insert, so the stored format
            // must stay readable by both.
            _tmpCustomFormRequest = CustomFormSerializer.deserialize(_tmp);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLoanGuid;
            _tmpLoanGuid = _cursor.getString(_cursorIndexOfLoanGuid);
            final String _tmpContactGuid;
            _tmpContactGuid = _cursor.getString(_cursorIndexOfContactGuid);
            _item = new CustomFormRequestEntity(_tmpCustomFormRequest,_tmpGuid,_tmpLoanGuid,_tmpContactGuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is freed even when a column lookup or deserialisation
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<CustomFormRequestEntity>> getCustomFormRequestsForLoan(final String loanGuid) {
    // Same steps as getCustomFormRequests but filtered on loan_guid; a null loanGuid also matches
    // no rows.
    final String _sql = "SELECT * FROM custom_form_requests WHERE loan_guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (loanGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, loanGuid);
    }
    return Maybe.fromCallable(new Callable<List<CustomFormRequestEntity>>() {
      @Override
      public List<CustomFormRequestEntity> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfRequestData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
          final int _cursorIndexOfGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLoanGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "loan_guid");
          final int _cursorIndexOfContactGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contact_guid");
          final List<CustomFormRequestEntity> _result = new ArrayList<CustomFormRequestEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CustomFormRequestEntity _item;
            final CustomFormRequest _tmpCustomFormRequest;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRequestData);
            _tmpCustomFormRequest = CustomFormSerializer.deserialize(_tmp);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLoanGuid;
            _tmpLoanGuid = _cursor.getString(_cursorIndexOfLoanGuid);
            final String _tmpContactGuid;
            _tmpContactGuid = _cursor.getString(_cursorIndexOfContactGuid);
            _item = new CustomFormRequestEntity(_tmpCustomFormRequest,_tmpGuid,_tmpLoanGuid,_tmpContactGuid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same transaction pattern as saveAll for a single row; an insert that throws leaves the table
   * unchanged.
   */
  @Override
  public void save(final CustomFormRequestEntity request) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      insertAdapter.insert(request);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Maybe<CustomFormRequestEntity> getCustomFormRequest(final String guid) {
    // Reads at most one row: moveToFirst takes the first match and ignores any others.
    final String _sql = "SELECT * FROM custom_form_requests WHERE guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    return Maybe.fromCallable(new Callable<CustomFormRequestEntity>() {
      @Override
      public CustomFormRequestEntity call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfRequestData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_data");
          final int _cursorIndexOfGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLoanGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "loan_guid");
          final int _cursorIndexOfContactGuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contact_guid");
          final CustomFormRequestEntity _result;
          if(_cursor.moveToFirst()) {
            final CustomFormRequest _tmpCustomFormRequest;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRequestData);
            _tmpCustomFormRequest = CustomFormSerializer.deserialize(_tmp);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final String _tmpLoanGuid;
            _tmpLoanGuid = _cursor.getString(_cursorIndexOfLoanGuid);
            final String _tmpContactGuid;
            _tmpContactGuid = _cursor.getString(_cursorIndexOfContactGuid);
            _result = new CustomFormRequestEntity(_tmpCustomFormRequest,_tmpGuid,_tmpLoanGuid,_tmpContactGuid);
          } else {
            // With no matching row the callable returns null, and Maybe.fromCallable turns that
            // into an empty completion. For example, a guid with no row gives subscribers
            // onComplete and no value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
