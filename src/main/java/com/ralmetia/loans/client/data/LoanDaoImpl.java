/*
 * Stores loans in Room's loans table. Each row carries a serialized loan, its loanId, a numeric
 * type and the text that searches match. Inserts go through one INSERT OR REPLACE adapter and
 * deletes through __execute, and replaceByTypes wraps a delete and an insert in an outer
 * transaction. Reads build IN (...) queries with __inClause and __bindInts, then map rows with
 * __query. getById returns a Maybe and getByTypes reads on the calling thread. The other reads
 * return LiveData from __live, which refreshes when the loans table changes, and every list read
 * orders by id.
 */
package com.ralmetia.loans.client.data;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.ralmetia.loans.client.model.LoanEntity;
import io.reactivex.Maybe;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the loans table. Rows are unique per (loanId, type), so inserting a loan again
 * replaces its row; an entity id of -1 binds NULL and the table assigns the next id, which keeps
 * rows in insertion order.
 */
public final class LoanDaoImpl implements LoanDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LoanEntity> __insertionAdapterOfLoanEntity;

  /**
   * The three shared DELETE statements are compiled once and handed back by __execute after each
   * run.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public LoanDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoanEntity = new EntityInsertionAdapter<LoanEntity>(__db) {
      @Override
      public String createQuery() {
        // Any id other than -1 is kept as it is. So a LoanEntity that was read back through
        // __query and saved again replaces the row with that id rather than adding a new one.
        return "INSERT OR REPLACE INTO `loans` (`id`,`abstractLoan`,`loanId`,`type`,`searchText`) VALUES (nullif(?, -1),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoanEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, LoanSerializer.serialize(value.getAbstractLoan()));
        stmt.bindString(3, value.getLoanId());
        stmt.bindLong(4, value.getType());
        stmt.bindString(5, value.getSearchText());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM loans WHERE loanId = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM loans";
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM loans WHERE type = ?";
      }
    };
  }

  @Override
  public void insertLoan(final LoanEntity loan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts a single row. insertLoans is the batch form, and each call commits or rolls back
      // as one transaction.
      __insertionAdapterOfLoanEntity.insert(loan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLoans(final List<LoanEntity> loans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoanEntity.insert(loans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final String id) {
    // The order is acquire, then bind, then __execute, which also releases the statement. Binding
    // has to happen before __execute because the shared statement is reused with new arguments on
    // each call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindString(1, id);
    __execute(__preparedStmtOfDeleteById, _stmt);
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __execute(__preparedStmtOfDeleteAll, _stmt);
  }

  @Override
  public void deleteByType(final int type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    _stmt.bindLong(1, type);
    __execute(__preparedStmtOfDeleteByType, _stmt);
  }

  @Override
  public void deleteByTypes(final List<Integer> types) {
    __db.assertNotSuspendingTransaction();
    // Compiled fresh on each call because the number of placeholders depends on the list, which is
    // why __execute gets null and does not hand it back. For types [1, 3] the SQL is DELETE FROM
    // loans WHERE type IN (?,?).
    final SupportSQLiteStatement _stmt = __db.compileStatement(__inClause("DELETE FROM loans WHERE type IN (", types.size(), ")"));
    __bindInts(_stmt, 1, types);
    __execute(null, _stmt);
  }

  @Override
  public void replaceByTypes(final List<Integer> types, final List<LoanEntity> loans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // deleteByTypes and insertLoans open their own transactions, which nest inside this one. The
      // delete and the inserts commit together, and if the insert throws, the deleted rows come
      // back.
      deleteByTypes(types);
      insertLoans(loans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<LoanEntity> getById(final String id, final int type) {
    // Finds one row where both loanId and type match. __query still returns a list, and an empty
    // one makes call() return null, which ends the Maybe without a value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM loans WHERE loanId = ? AND type = ? LIMIT 1", 2);
    _statement.bindString(1, id);
    _statement.bindLong(2, type);
    return Maybe.fromCallable(new Callable<LoanEntity>() {
      @Override
      public LoanEntity call() throws Exception {
        final List<LoanEntity> _rows = __query(_statement);
        return _rows.isEmpty() ? null : _rows.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<LoanEntity>> getLiveByType(final int type) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM loans WHERE type = ? ORDER BY id", 1);
    _statement.bindLong(1, type);
    return __live(_statement);
  }

  @Override
  public LiveData<List<LoanEntity>> searchLive(final String pattern, final int type) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM loans WHERE type = ? AND searchText LIKE ? ORDER BY id", 2);
    _statement.bindLong(1, type);
    // The pattern is used as given, so callers add their own wildcards: %oak% matches any
    // searchText that contains oak, ignoring ASCII case. A null pattern makes the test LIKE NULL,
    // which matches no row.
    if (pattern == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, pattern);
    }
    return __live(_statement);
  }

  @Override
  public LiveData<List<LoanEntity>> getLiveByTypes(final List<Integer> types) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        __inClause("SELECT * FROM loans WHERE type IN (", types.size(), ") ORDER BY id"), types.size());
    __bindInts(_statement, 1, types);
    return __live(_statement);
  }

  @Override
  public LiveData<List<LoanEntity>> searchByTypes(final String pattern, final List<Integer> typeIds) {
    // The pattern takes slot 1 and the types follow from slot 2, so the argument count is 1 +
    // typeIds.size(). With typeIds [2, 4] the query has three slots, filled with the pattern, 2
    // and 4.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        __inClause("SELECT * FROM loans WHERE searchText LIKE ? AND type IN (", typeIds.size(), ") ORDER BY id"), 1 + typeIds.size());
    _statement.bindString(1, pattern);
    __bindInts(_statement, 2, typeIds);
    return __live(_statement);
  }

  @Override
  public List<LoanEntity> getByTypes(final List<Integer> typeIds) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        __inClause("SELECT * FROM loans WHERE type IN (", typeIds.size(), ") ORDER BY id"), typeIds.size());
    __bindInts(_statement, 1, typeIds);
    // Runs on the caller's thread and returns the list directly. The pooled query is released in
    // finally even when the read fails.
    __db.assertNotSuspendingTransaction();
    try {
      return __query(_statement);
    } finally {
      _statement.release();
    }
  }

  /** Runs a DELETE statement in its own transaction, then hands a shared statement back. */
  private void __execute(SharedSQLiteStatement _shared, SupportSQLiteStatement _stmt) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Only shared statements are handed back. A statement compiled for a single call, as in
      // deleteByTypes, arrives here as null.
      if (_shared != null) {
        _shared.release(_stmt);
      }
    }
  }

  /** head + one placeholder per list item + tail, as Room builds IN (...) queries. */
  private static String __inClause(String head, int size, String tail) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    // For size 3 this gives head, then ?,?,?, then tail. For size 0 it gives an empty IN ().
    StringUtil.appendPlaceholders(_stringBuilder, size);
    _stringBuilder.append(tail);
    return _stringBuilder.toString();
  }

  /**
   * Binds the items in order, starting at _argIndex. A null item binds NULL, which matches no type
   * in an IN list.
   */
  private static void __bindInts(SupportSQLiteProgram _program, int _argIndex, List<Integer> _values) {
    for (Integer _item : _values) {
      if (_item == null) {
        _program.bindNull(_argIndex);
      } else {
        _program.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  /** Observes the loans table; the query re-runs on each change and is released with the callable. */
  private LiveData<List<LoanEntity>> __live(final RoomSQLiteQuery _statement) {
    // The false argument means the query does not run inside a transaction. Only the loans table
    // is watched, so changes to other tables do not refresh the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"loans"}, false, new Callable<List<LoanEntity>>() {
      @Override
      public List<LoanEntity> call() throws Exception {
        return __query(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<LoanEntity> __query(RoomSQLiteQuery _statement) {
    // Columns are looked up by name, so the mapping does not depend on the column order that
    // SELECT * returns. A missing column throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAbstractLoan = CursorUtil.getColumnIndexOrThrow(_cursor, "abstractLoan");
      final int _cursorIndexOfLoanId = CursorUtil.getColumnIndexOrThrow(_cursor, "loanId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
      // The list is sized from the row count. The cursor is closed in finally whether or not a row
      // fails to parse.
      final List<LoanEntity> _result = new ArrayList<LoanEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new LoanEntity(_cursor.getInt(_cursorIndexOfId),
            LoanSerializer.parse(_cursor.getString(_cursorIndexOfAbstractLoan)),
            _cursor.getString(_cursorIndexOfLoanId), _cursor.getInt(_cursorIndexOfType),
            _cursor.getString(_cursorIndexOfSearchText)));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
