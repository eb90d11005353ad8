/*
 * Stores and reads disclosure packages in Room's disclosure_packages table. save writes a batch in
 * one transaction with INSERT OR REPLACE, and clear empties the table through a reusable DELETE
 * statement. getPackagesForLoan returns a Maybe that runs its query only when it is subscribed.
 * Each package passes through DisclosurePackageSerializer on the way in and on the way out, so the
 * table holds only the serialized string.
 */
package com.ralmetia.disclosure.cache;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import io.reactivex.Maybe;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the disclosure_packages table: the package is stored serialized, keyed by its guid
 * and indexed by its loan guid.
 */
public final class DisclosurePackageDaoImpl implements DisclosurePackageDao {
  private final RoomDatabase __db;

  /**
   * Binds one entity per row. Placeholders 1 to 3 follow the column order in createQuery, so
   * changing the order of one means changing the other.
   */
  private final EntityInsertionAdapter<DisclosurePackageEntity> __insertionAdapterOfDisclosurePackageEntity;

  /**
   * Compiled once and reused. Each acquire must be matched by a release so that the next call can
   * reuse the statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public DisclosurePackageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDisclosurePackageEntity = new EntityInsertionAdapter<DisclosurePackageEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `disclosure_packages` (`disclosurePackage`,`guid`,`loanGuid`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisclosurePackageEntity value) {
        stmt.bindString(1, DisclosurePackageSerializer.serialize(value.getDisclosurePackage()));
        stmt.bindString(2, value.getGuid());
        // A null loanGuid is stored as NULL. Such rows never match loanGuid = ? in
        // getPackagesForLoan, because NULL compares equal to nothing.
        if (value.getLoanGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLoanGuid());
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM disclosure_packages";
      }
    };
  }

  @Override
  public void save(final List<DisclosurePackageEntity> packages) {
    __db.assertNotSuspendingTransaction();
    // The whole batch commits together. If one insert throws, endTransaction runs without
    // setTransactionSuccessful and every row of the batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDisclosurePackageEntity.insert(packages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is handed back even when the delete
      // throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public Maybe<List<DisclosurePackageEntity>> getPackagesForLoan(final String loanGuid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM disclosure_packages WHERE loanGuid = ?", 1);
    // The argument is bound here, but the query only runs in call(), once for each subscription.
    _statement.bindString(1, loanGuid);
    return Maybe.fromCallable(new Callable<List<DisclosurePackageEntity>>() {
      @Override
      public List<DisclosurePackageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDisclosurePackage = CursorUtil.getColumnIndexOrThrow(_cursor, "disclosurePackage");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfLoanGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "loanGuid");
          final List<DisclosurePackageEntity> _result = new ArrayList<DisclosurePackageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new DisclosurePackageEntity(
                DisclosurePackageSerializer.deserialize(_cursor.getString(_cursorIndexOfDisclosurePackage)),
                _cursor.getString(_cursorIndexOfGuid),
                _cursor.isNull(_cursorIndexOfLoanGuid) ? null : _cursor.getString(_cursorIndexOfLoanGuid)));
          }
          // A loan with no rows gives an empty list, which the Maybe emits as a success rather
          // than completing without a value.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to Room only when this callable is garbage-collected, so it
      // stays bound for every subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
