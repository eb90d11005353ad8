/*
 * Room database for the RSS cache. It supplies the open helper that creates, validates and reports
 * on the single rss_room table, an invalidation tracker that watches that table, and a lazily
 * built RoomRssDao. The helper's delegate creates the table and its type index on first creation,
 * checks on later opens that the schema on disk matches the expected one, and forwards create,
 * open and destructive-migration events to any registered callbacks. clearAllTables empties the
 * table inside a transaction.
 */
package com.ralmetia.rss.data;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class RssDatabase_Impl extends RssDatabase {
     /**
      * volatile, so a DAO published inside the synchronized block of rssDao is seen fully built by
      * threads that take the unsynchronized fast path.
      */
     private volatile RssDao rssDao;

     @Override
     protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
          // Schema version 1. The two hash strings passed after the delegate are what
          // RoomOpenHelper checks against the value createAllTables stores in room_master_table.
          RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
               @Override
               public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                    // rss_item_id is an AUTOINCREMENT primary key, so rows inserted with a null id
                    // get new keys. rss_type is the only NOT NULL column.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS `rss_room` (`rss_type` INTEGER NOT NULL, `rss_title` TEXT, `rss_link` TEXT, `rss_image` TEXT, `rss_publish_date` TEXT, `rss_description` TEXT, `rss_content` TEXT, `rss_item_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                    // The index on rss_type serves the type filters in getItemsByType and
                    // deleteByType.
                    _db.execSQL("CREATE INDEX IF NOT EXISTS `rss_type_idx` ON `rss_room` (`rss_type`)");
                    // The master table row records the schema's identity hash, so a later open can
                    // tell whether the stored schema matches this code.
                    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '288b9067a32c355673249fe0f7bffc05')");
               }

               @Override
               public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                    // Only rss_room is dropped. Callbacks are told afterwards so they can react to
                    // the data lost through a destructive migration.
                    _db.execSQL("DROP TABLE IF EXISTS `rss_room`");
                    if (RssDatabase_Impl.this.mCallbacks != null) {
                         int _size = RssDatabase_Impl.this.mCallbacks.size();

                         for (int _i = 0; _i < _size; ++_i) {
                              ((RoomDatabase.Callback) RssDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                         }
                    }

               }

               @Override
               protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                    if (RssDatabase_Impl.this.mCallbacks != null) {
                         int _size = RssDatabase_Impl.this.mCallbacks.size();

                         for (int _i = 0; _i < _size; ++_i) {
                              ((RoomDatabase.Callback) RssDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                         }
                    }

               }

               @Override
               public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                    // mDatabase is set and the invalidation tracker is set up on the same database
                    // before callbacks get onOpen, so callbacks find a ready tracker.
                    RssDatabase_Impl.this.mDatabase = _db;
                    RssDatabase_Impl.this.internalInitInvalidationTracker(_db);
                    if (RssDatabase_Impl.this.mCallbacks != null) {
                         int _size = RssDatabase_Impl.this.mCallbacks.size();

                         for (int _i = 0; _i < _size; ++_i) {
                              ((RoomDatabase.Callback) RssDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                         }
                    }

               }

               @Override
               public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                    // Removes any full-text-search sync triggers before a migration runs.
                    androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
               }

               @Override
               protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                    // The expected table is described column by column (type affinity, not-null
                    // flag, primary key position) and then compared with TableInfo.read from the
                    // open database. Any difference, including the index, returns an invalid
                    // result whose message holds both descriptions.
                    HashMap _columnsRssRoom = new HashMap(8);
                    _columnsRssRoom.put("rss_type", new androidx.room.util.TableInfo.Column("rss_type", "INTEGER", true, 0, null, 1));
                    _columnsRssRoom.put("rss_title", new androidx.room.util.TableInfo.Column("rss_title", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_link", new androidx.room.util.TableInfo.Column("rss_link", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_image", new androidx.room.util.TableInfo.Column("rss_image", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_publish_date", new androidx.room.util.TableInfo.Column("rss_publish_date", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_description", new androidx.room.util.TableInfo.Column("rss_description", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_content", new androidx.room.util.TableInfo.Column("rss_content", "TEXT", false, 0, null, 1));
                    // Primary key position 1 marks rss_item_id as the only key column. Every other
                    // column has position 0.
                    _columnsRssRoom.put("rss_item_id", new androidx.room.util.TableInfo.Column("rss_item_id", "INTEGER", false, 1, null, 1));
                    HashSet _foreignKeysRssRoom = new HashSet(0);
                    HashSet _indicesRssRoom = new HashSet(1);
                    // For validation to pass, the index must match by name, unique flag (false)
                    // and column list.
                    _indicesRssRoom.add(new androidx.room.util.TableInfo.Index("rss_type_idx", false, Arrays.asList("rss_type")));
                    androidx.room.util.TableInfo _infoRssRoom = new androidx.room.util.TableInfo("rss_room", _columnsRssRoom, _foreignKeysRssRoom, _indicesRssRoom);
                    androidx.room.util.TableInfo _existingRssRoom = androidx.room.util.TableInfo.read(_db, "rss_room");
                    return !_infoRssRoom.equals(_existingRssRoom) ? new RoomOpenHelper.ValidationResult(false, "rss_room(com.ralmetia.rss.models.RssItem).\n Expected:\n" + _infoRssRoom + "\n Found:\n" + _existingRssRoom) : new RoomOpenHelper.ValidationResult(true, null);
               }

               @Override
               public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
               }
          }, "288b9067a32c355673249fe0f7bffc05", "b5786459d98204d842e3ac62dd97dfc6");
          // The helper configuration carries the context, the database name from config and the
          // RoomOpenHelper above as its callback. The factory in config then builds the actual
          // SQLite helper.
          final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
          _sqliteConfigBuilder.name(config.name);
          _sqliteConfigBuilder.callback(_openCallback);
          androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
          return config.sqliteOpenHelperFactory.create(_sqliteConfig);
     }

     @Override
     protected androidx.room.InvalidationTracker createInvalidationTracker() {
          // There are no shadow tables and no views, so only writes to rss_room invalidate
          // observers.
          HashMap _shadowTablesMap = new HashMap(0);
          HashMap _viewTables = new HashMap(0);
          return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "rss_room");
     }

     @Override
     public RssDao rssDao() {
          // Double-checked locking: once the DAO exists, the fast path skips the lock. The second
          // null check inside the lock stops two threads from each building one.
          if (this.rssDao != null) {
               return this.rssDao;
          } else {
               synchronized(this) {
                    if (this.rssDao == null) {
                         this.rssDao = new RoomRssDao(this);
                    }

                    return this.rssDao;
               }
          }
     }

     @Override
     public void clearAllTables() {
          // The delete runs in a transaction, so rss_room is either emptied fully or left
          // unchanged. The table itself and room_master_table stay in place.
          super.assertNotMainThread();
          final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
          try {
               super.beginTransaction();
               _db.execSQL("DELETE FROM `rss_room`");
               super.setTransactionSuccessful();
          } finally {
               super.endTransaction();
          }
     }
}
