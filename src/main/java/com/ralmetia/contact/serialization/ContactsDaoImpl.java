/*
 * Stores cached contacts in Room's contacts table and reads them back. Inserts and updates go
 * through entity adapters that share one column binding, and every delete runs in its own
 * transaction through __execute. Reads either run once as a Maybe or page through a
 * LimitOffsetDataSource, and both turn rows back into ContactEntity in __convert, which rebuilds
 * the stored contact with ContactSerializer. Shared statements are acquired, bound, run and then
 * released, so one compiled statement serves every call, while queries that take a list are built
 * anew with one placeholder per value.
 */
package com.ralmetia.contact.serialization;

import android.database.Cursor;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.ralmetia.contacts.ContactEntity;
import io.reactivex.Maybe;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the contacts table, keyed by (id, contactType). Lists are ordered by typeOrder, so
 * each type's divider row comes right before that type's contacts, then by name; filters over
 * several types keep the dividers, a one-type list (a category's list, e.g. the loan's partner
 * picker, whose rows read every item as a contact of that type) leaves them out, and searches match the lowercase name by the like pattern and the name parts and
 * email by the prefix pattern.
 */
public final class ContactsDaoImpl implements ContactsDao {
  /**
   * This is appended last to every listing query, so it follows all WHERE conditions.
   */
  private static final String ORDER = " ORDER BY typeOrder, name";

  /**
   * Divider rows pass this text filter, so a search over several types keeps each type's divider
   * even when none of that type's contacts match; __bindMatch binds its four placeholders.
   */
  private static final String MATCH = " AND (isDivider = 1 OR name LIKE ? OR firstName LIKE ? OR lastName LIKE ? OR email LIKE ?)";

  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so an entity whose key is already stored replaces that row rather than
   * failing.
   */
  private final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactEntity;

  /**
   * Uses UPDATE OR ABORT, so a constraint conflict fails the update instead of replacing another
   * row.
   */
  private final EntityDeletionOrUpdateAdapter<ContactEntity> __updateAdapterOfContactEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContact;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContactsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactEntity = new EntityInsertionAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order is the order in which __bindEntity binds positions 1 to 11.
        return "INSERT OR REPLACE INTO `contacts` (`page`,`contact`,`id`,`contactType`,`name`,`firstName`,`lastName`,`email`,`lastActivity`,`typeOrder`,`isDivider`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        __bindEntity(stmt, value);
      }
    };
    this.__updateAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `contacts` SET `page` = ?,`contact` = ?,`id` = ?,`contactType` = ?,`name` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`lastActivity` = ?,`typeOrder` = ?,`isDivider` = ? WHERE `id` = ? AND `contactType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactEntity value) {
        // The same eleven bindings fill the SET list; positions 12 and 13 then bind the WHERE key.
        __bindEntity(stmt, value);
        // The key comes from the entity itself, so SET writes the same id and type back, and an
        // update can never move a row to another key.
        stmt.bindString(12, value.getId());
        stmt.bindString(13, value.getContactType());
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM contacts WHERE contactType = ?";
      }
    };
    this.__preparedStmtOfDeleteContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM contacts WHERE contactType = ? AND id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM contacts";
      }
    };
  }

  /**
   * The contact is stored as ContactSerializer text, and __convert reads it back with deserialize.
   */
  private static void __bindEntity(SupportSQLiteStatement stmt, ContactEntity value) {
    stmt.bindLong(1, value.getPage());
    stmt.bindString(2, ContactSerializer.serialize(value.getContact()));
    stmt.bindString(3, value.getId());
    stmt.bindString(4, value.getContactType());
    stmt.bindString(5, value.getName());
    stmt.bindString(6, value.getFirstName());
    stmt.bindString(7, value.getLastName());
    stmt.bindString(8, value.getEmail());
    stmt.bindString(9, value.getLastActivity());
    stmt.bindLong(10, value.getTypeOrder());
    // SQLite has no boolean type, so the flag is stored as 1 or 0, and __convert reads any nonzero
    // value as true.
    stmt.bindLong(11, value.isDivider() ? 1 : 0);
  }

  @Override
  public void insertEntities(final List<ContactEntity> remoteEntities) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so if one row fails the earlier rows are
    // rolled back as well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactEntity.insert(remoteEntities);
      // If this line is not reached, endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEntity(final ContactEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEntity(final ContactEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity with no stored row updates nothing and raises no error.
      __updateAdapterOfContactEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(final String type) {
    // The shared statement is acquired for this call, and __execute releases it after it has run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    _stmt.bindString(1, type);
    __execute(__preparedStmtOfDeleteByType, _stmt);
  }

  @Override
  public void deleteContact(final String type, final String guid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContact.acquire();
    _stmt.bindString(1, type);
    _stmt.bindString(2, guid);
    __execute(__preparedStmtOfDeleteContact, _stmt);
  }

  @Override
  public void deleteAll() {
    // Deletes every row, dividers included.
    __execute(__preparedStmtOfDeleteAll, __preparedStmtOfDeleteAll.acquire());
  }

  @Override
  public void deleteTypes(final List<String> type) {
    __db.assertNotSuspendingTransaction();
    // This statement is built for each call because the number of placeholders follows the list
    // size; an empty list gives "IN ()", which SQLite accepts and which deletes nothing.
    final SupportSQLiteStatement _stmt = __db.compileStatement(__inClause("DELETE FROM contacts WHERE contactType IN (", type.size(), ")"));
    __bindStrings(_stmt, 1, type);
    // Null is passed because this statement is not shared, so there is nothing to hand back.
    __execute(null, _stmt);
  }

  @Override
  public Maybe<List<ContactEntity>> observeEntitiesOfType(final String type) {
    // The pattern is matched against the stored contact, where the phone numbers are.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts WHERE isDivider = 0 AND contact LIKE ?", 1);
    _statement.bindString(1, type);
    // The query runs when the Maybe is subscribed, not when this method is called.
    return Maybe.fromCallable(new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        // An empty result is still a list, so this Maybe emits a value rather than completing
        // empty.
        return __query(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<ContactEntity> observeContact(final String type, final String guid) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts WHERE contactType = ? AND id = ? LIMIT 1", 2);
    _statement.bindString(1, type);
    _statement.bindString(2, guid);
    return Maybe.fromCallable(new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        final List<ContactEntity> _rows = __query(_statement);
        // Returning null makes Maybe.fromCallable complete without a value, so a contact that
        // isn't stored arrives as an empty Maybe, not as an error.
        return _rows.isEmpty() ? null : _rows.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DataSource.Factory<Integer, ContactEntity> searchContacts(final String like, final String prefix, final String type) {
    // Takes five arguments: the type at 1, then the four match patterns from 2; since dividers are
    // excluded here, the divider branch of MATCH matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts WHERE contactType = ? AND isDivider = 0" + MATCH + ORDER, 5);
    _statement.bindString(1, type);
    __bindMatch(_statement, 2, like, prefix);
    return __paged(_statement);
  }

  @Override
  public DataSource.Factory<Integer, ContactEntity> searchContacts(final String like, final String prefix, final List<String> types) {
    // The count is one argument per type plus the four patterns, e.g. three types give 7
    // arguments, with the patterns at 4 to 7.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        __inClause("SELECT * FROM contacts WHERE contactType IN (", types.size(), ")" + MATCH + ORDER), types.size() + 4);
    __bindStrings(_statement, 1, types);
    // The match placeholders come right after the type list.
    __bindMatch(_statement, types.size() + 1, like, prefix);
    return __paged(_statement);
  }

  @Override
  public DataSource.Factory<Integer, ContactEntity> searchContactsByTypes(final List<String> types) {
    // There is no isDivider condition, so each type's divider row comes back together with its
    // contacts.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        __inClause("SELECT * FROM contacts WHERE contactType IN (", types.size(), ")" + ORDER), types.size());
    __bindStrings(_statement, 1, types);
    return __paged(_statement);
  }

  @Override
  public DataSource.Factory<Integer, ContactEntity> allContacts() {
    // Returns every row, dividers included, and takes no arguments.
    return __paged(RoomSQLiteQuery.acquire("SELECT * FROM contacts" + ORDER, 0));
  }

  @Override
  public DataSource.Factory<Integer, ContactEntity> contactsOfType(final String type) {
    // A one-type list, so divider rows are left out.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contacts WHERE contactType = ? AND isDivider = 0" + ORDER, 1);
    _statement.bindString(1, type);
    return __paged(_statement);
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
      // The release happens in finally, so the shared statement is handed back even when the
      // delete throws.
      if (_shared != null) {
        _shared.release(_stmt);
      }
    }
  }

  /** head + one placeholder per list item + tail, as Room builds IN (...) queries. */
  private static String __inClause(String head, int size, String tail) {
    // E.g. head "DELETE FROM contacts WHERE contactType IN (", size 3 and tail ")" give "... IN
    // (?,?,?)".
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    StringUtil.appendPlaceholders(_stringBuilder, size);
    _stringBuilder.append(tail);
    return _stringBuilder.toString();
  }

  private static void __bindStrings(SupportSQLiteProgram _program, int _argIndex, List<String> _values) {
    for (String _item : _values) {
      // A null item is bound as SQL NULL, which an IN list never matches.
      if (_item == null) {
        _program.bindNull(_argIndex);
      } else {
        _program.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  /** Binds the four MATCH arguments: the like pattern for name, the prefix pattern for the rest. */
  private static void __bindMatch(SupportSQLiteProgram _program, int _argIndex, String like, String prefix) {
    _program.bindString(_argIndex, like);
    _program.bindString(_argIndex + 1, prefix);
    _program.bindString(_argIndex + 2, prefix);
    _program.bindString(_argIndex + 3, prefix);
  }

  private DataSource.Factory<Integer, ContactEntity> __paged(final RoomSQLiteQuery _statement) {
    return new DataSource.Factory<Integer, ContactEntity>() {
      @Override
      public LimitOffsetDataSource<ContactEntity> create() {
        // The contacts table is the one watched, so writes to it invalidate the source and the
        // paged list loads a new one; each page runs the query with a limit and offset.
        return new LimitOffsetDataSource<ContactEntity>(__db, _statement, false, true, "contacts") {
          @Override
          protected List<ContactEntity> convertRows(Cursor cursor) {
            // Pages use the same row mapping as the one-time reads.
            return __convert(cursor);
          }
        };
      }
    };
  }

  private List<ContactEntity> __query(RoomSQLiteQuery _statement) {
    // The cursor is closed in finally, even when mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __convert(_cursor);
    } finally {
      _cursor.close();
    }
  }

  private static List<ContactEntity> __convert(Cursor _cursor) {
    // Indexes are looked up by name once per cursor, so the column order of SELECT * doesn't
    // matter; a missing column throws.
    final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
    final int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfContactType = CursorUtil.getColumnIndexOrThrow(_cursor, "contactType");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
    final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
    final int _cursorIndexOfTypeOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "typeOrder");
    final int _cursorIndexOfIsDivider = CursorUtil.getColumnIndexOrThrow(_cursor, "isDivider");
    // The row count sets the initial capacity, so the list need not grow while rows are added.
    final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // This reverses __bindEntity: the contact text is deserialized, and isDivider becomes a
      // boolean again.
      _result.add(new ContactEntity(_cursor.getInt(_cursorIndexOfPage),
          ContactSerializer.deserialize(_cursor.getString(_cursorIndexOfContact)),
          _cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfContactType),
          _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfFirstName),
          _cursor.getString(_cursorIndexOfLastName), _cursor.getString(_cursorIndexOfEmail),
          _cursor.getString(_cursorIndexOfLastActivity), _cursor.getInt(_cursorIndexOfTypeOrder),
          _cursor.getInt(_cursorIndexOfIsDivider) != 0));
    }
    return _result;
  }
}
