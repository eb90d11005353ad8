/*
 * Creates and checks the SQLite schema behind ChatDao. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates the tables in a new file, drops them on a destructive migration and
 * validates them on open. createInvalidationTracker watches the same tables so observable queries
 * refresh, clearAllTables empties them, and chatDao hands out one shared ChatDaoImpl. TABLES is
 * the one list that dropping, clearing and tracking all walk.
 */
package com.ralmetia.chat.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Chat database at schema version 4 (DatabaseModule migrates 1 to 4): channels, their users, the
 * channel/user cross references, messages and each channel's last-updated time.
 */
public final class ChatDatabase_Impl extends ChatDatabase {
  /**
   * volatile so a ChatDaoImpl published by one thread is seen fully built by another without
   * taking the lock.
   */
  private volatile ChatDao _chatDao;

  /**
   * Only these five are dropped, cleared and observed; room_master_table is left out, so clearing
   * data keeps the stored identity hash.
   */
  private static final String[] TABLES = {"Channel", "User", "CrossRef", "ChatMessage", "LastUpdated"};

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version; RoomOpenHelper compares it with the file's version to choose
    // between creating, migrating and simply opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types follow the entities: Boolean and Date fields become INTEGER, and every
        // column is NOT NULL except User.fullName, the one nullable property.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Channel` (`channelId` INTEGER NOT NULL, `guid` TEXT NOT NULL, `displayName` TEXT NOT NULL, `unread` INTEGER NOT NULL, `previewText` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `lastFailedMessage` INTEGER NOT NULL, PRIMARY KEY(`channelId`))");
        // userId autoincrements, so a ChannelMember inserted with userId 0 gets a fresh id and
        // never replaces an existing user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`userId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `guid` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `fullName` TEXT, `imageUrl` TEXT NOT NULL, `isMe` INTEGER NOT NULL, `email` TEXT NOT NULL, `contactType` TEXT NOT NULL)");
        // The composite key allows one row per channel and user pair; inserting the same pair
        // again with REPLACE overwrites it instead of adding a copy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CrossRef` (`channelId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`channelId`, `userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_guid` TEXT NOT NULL, `channel_guid` TEXT NOT NULL, `fromMe` INTEGER NOT NULL, `name` TEXT NOT NULL, `date` INTEGER NOT NULL, `text` TEXT NOT NULL, `failed` INTEGER NOT NULL, `delivered` INTEGER NOT NULL, `isSystemMessage` INTEGER NOT NULL, `_previewText` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastUpdated` (`channel_guid` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`channel_guid`))");
        // Room's bookkeeping table; its row holds the identity hash that later opens compare with
        // the expected one to tell whether the tables on disk match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0cd6926d82dfcf53d938c5c8b9dc2ffd')");
      }

      // Runs on a destructive migration: every table in TABLES is dropped, then each registered
      // callback is told.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set before the invalidation tracker starts, since the tracker works on that
      // database; callbacks run last, once both are ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Any FTS sync triggers are dropped before migration steps run; no table here is FTS, as the
      // empty shadow-table map shows.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table in turn with the layout the entities expect and returns at the first
      // mismatch, with both layouts in the message; RoomOpenHelper then refuses to open the
      // database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity is the column count; each Column gives the name, SQL type, NOT NULL flag,
        // position in the primary key (0 for none), default value and a created-from marker.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(7);
        _columnsChannel.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 1, null, 1));
        _columnsChannel.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, 1));
        _columnsChannel.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, 1));
        _columnsChannel.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("previewText", new TableInfo.Column("previewText", "TEXT", true, 0, null, 1));
        _columnsChannel.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("lastFailedMessage", new TableInfo.Column("lastFailedMessage", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannel = new TableInfo("Channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        // TableInfo.read takes the live layout from SQLite, so the equality check compares the
        // file on disk with the expected entity layout.
        final TableInfo _existingChannel = TableInfo.read(_db, "Channel");
        if (! _infoChannel.equals(_existingChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "Channel(com.ralmetia.chat.models.ChannelInfo).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(9);
        _columnsUser.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsUser.put("guid", new TableInfo.Column("guid", "TEXT", true, 0, null, 1));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
        // false matches the nullable fullName; declaring the column NOT NULL in createAllTables
        // without changing this entry would fail validation on every open.
        _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
        _columnsUser.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsUser.put("isMe", new TableInfo.Column("isMe", "INTEGER", true, 0, null, 1));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsUser.put("contactType", new TableInfo.Column("contactType", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.ralmetia.chat.models.ChannelMember).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsCrossRef.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 1, null, 1));
        // userId is key position 2 after channelId at 1, matching PRIMARY KEY(channelId, userId);
        // changing that order in only one place breaks the comparison.
        _columnsCrossRef.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrossRef = new TableInfo("CrossRef", _columnsCrossRef, _foreignKeysCrossRef, _indicesCrossRef);
        final TableInfo _existingCrossRef = TableInfo.read(_db, "CrossRef");
        if (! _infoCrossRef.equals(_existingCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "CrossRef(com.ralmetia.chat.models.ChannelMembership).\n"
                  + " Expected:\n" + _infoCrossRef + "\n"
                  + " Found:\n" + _existingCrossRef);
        }
        // Eleven columns: the @Ignore fields of ChatMessage, such as attachments and the seen and
        // unread flags, have no column and are not checked.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(11);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChatMessage.put("message_guid", new TableInfo.Column("message_guid", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("channel_guid", new TableInfo.Column("channel_guid", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("fromMe", new TableInfo.Column("fromMe", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("failed", new TableInfo.Column("failed", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("isSystemMessage", new TableInfo.Column("isSystemMessage", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("_previewText", new TableInfo.Column("_previewText", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessage = new TableInfo("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "ChatMessage");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessage(com.ralmetia.chat.models.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsLastUpdated = new HashMap<String, TableInfo.Column>(2);
        _columnsLastUpdated.put("channel_guid", new TableInfo.Column("channel_guid", "TEXT", true, 1, null, 1));
        _columnsLastUpdated.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastUpdated = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastUpdated = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastUpdated = new TableInfo("LastUpdated", _columnsLastUpdated, _foreignKeysLastUpdated, _indicesLastUpdated);
        final TableInfo _existingLastUpdated = TableInfo.read(_db, "LastUpdated");
        if (! _infoLastUpdated.equals(_existingLastUpdated)) {
          return new RoomOpenHelper.ValidationResult(false, "LastUpdated(com.ralmetia.chat.models.ChannelLastUpdated).\n"
                  + " Expected:\n" + _infoLastUpdated + "\n"
                  + " Found:\n" + _existingLastUpdated);
        }

        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0cd6926d82dfcf53d938c5c8b9dc2ffd", "8b695a02783297c5546494b5b1d79efa");
    // The helper opens the file named in the configuration with the callback above, so every
    // create, open and upgrade goes through that delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Empty shadow-table and view maps: no FTS tables or views, so only writes to TABLES notify
   * observers such as the LiveData in ChatDao.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Marked successful only after every DELETE ran; if one throws, the transaction ends
      // unmarked and all tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint writes the deletions into the main
      // file for VACUUM to shrink; VACUUM cannot run inside a transaction, so it is skipped while
      // the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unlocked read serves the usual case, and the second null check
   * under the lock keeps two threads from building two ChatDaoImpl objects.
   */
  @Override
  public ChatDao chatDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }
}
