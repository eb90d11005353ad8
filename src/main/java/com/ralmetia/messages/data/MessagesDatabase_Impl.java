/*
 * Room's concrete messages database: it creates, validates and drops the single messages table
 * through a RoomOpenHelper delegate, connects the opened SQLite handle to Room's invalidation
 * tracker, hands out one lazily built MessagesDaoImpl, and can wipe every row. On open, the
 * delegate records the database and starts invalidation tracking before notifying registered
 * callbacks, so DAO queries and paged sources see table changes. Schema validation compares the
 * live table with the expected columns and index, and rejects the open with a message that lists
 * both.
 */
package com.ralmetia.messages.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessagesDatabase_Impl extends MessagesDatabase {
  /**
   * volatile lets the double-checked lock in messagesDao publish a fully built DAO to other
   * threads.
   */
  private volatile MessagesDao _messagesDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow or view tables, so both maps are empty and only messages is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3 is given to the delegate, and Room compares it with the stored version to
    // decide whether migrations run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`messageId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverMessageId` TEXT NOT NULL, `message` BLOB NOT NULL, `action` TEXT NOT NULL, `origin` TEXT NOT NULL, `detail` TEXT NOT NULL, `read` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `createdAt` INTEGER, `source` TEXT, `title` TEXT NOT NULL, `cursor` TEXT, `hasNextPage` INTEGER)");
        // seen_idx covers seen and then read, so filters on seen alone, or on seen and read
        // together, can use it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `seen_idx` ON `messages` (`seen`, `read`)");
        // room_master_table holds the schema identity that Room checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba5227bc61d94694003139b607e2644e')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The table is dropped without migrating its data, and then each registered callback is
        // told about the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The opened handle is recorded and invalidation tracking is initialised before the
        // callbacks are notified in registration order.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Full-text-search sync triggers are removed before a migration, although the schema here
        // defines no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // For each expected column, the entry gives its SQL type, whether it is NOT NULL, and its
        // primary-key position (1 only for messageId, 0 otherwise), with no default value.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(13);
        _columnsMessages.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, 1));
        _columnsMessages.put("serverMessageId", new TableInfo.Column("serverMessageId", "TEXT", true, 0, null, 1));
        _columnsMessages.put("message", new TableInfo.Column("message", "BLOB", true, 0, null, 1));
        _columnsMessages.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
        _columnsMessages.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, 1));
        _columnsMessages.put("detail", new TableInfo.Column("detail", "TEXT", true, 0, null, 1));
        _columnsMessages.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, 1));
        _columnsMessages.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsMessages.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMessages.put("cursor", new TableInfo.Column("cursor", "TEXT", false, 0, null, 1));
        _columnsMessages.put("hasNextPage", new TableInfo.Column("hasNextPage", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
        _indicesMessages.add(new TableInfo.Index("seen_idx", false, Arrays.asList("seen","read")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        // The actual table layout is read from SQLite; any difference in a column, foreign key or
        // index fails validation, and Room then refuses to open and reports the Expected/Found
        // text.
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.ralmetia.messages.models.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ba5227bc61d94694003139b607e2644e", "9f004546123481e372f78f8765164b2e");
    // The helper is created through the configured factory with the database name and this open
    // callback, so that factory controls how the file is opened.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
  }

  @Override
  public MessagesDao messagesDao() {
    // Double-checked locking: the unlocked read skips synchronization once the DAO exists, and the
    // second check inside the lock stops two threads from each creating one.
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDaoImpl(this);
        }
        return _messagesDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // All rows are deleted but the table is kept; the delete runs in a transaction on the writable
    // database, so a failure leaves the rows intact.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }
}
