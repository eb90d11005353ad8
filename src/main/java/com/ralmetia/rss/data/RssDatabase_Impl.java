package com.ralmetia.rss.data;

import androidx.room.l;
import androidx.room.n;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database implementation with a single rss_room table and a lazily created DAO.
 */
public final class RssDatabase_Impl extends RssDatabase {
     private volatile RssDao rssDao;

     @Override
     protected e3.u.a.c f(androidx.room.c config) {
          // The open helper is built with schema version 1; the create, validate and drop hooks
          // below all assume that layout.
          n _openCallback = new n(config, new n.a(1) {
               @Override
               public void a(e3.u.a.b _db) {
                    // rss_item_id is AUTOINCREMENT, so a row inserted with a null id gets a new
                    // key that is never reused.
                    _db.v("CREATE TABLE IF NOT EXISTS `rss_room` (`rss_type` INTEGER NOT NULL, `rss_title` TEXT, `rss_link` TEXT, `rss_image` TEXT, `rss_publish_date` TEXT, `rss_description` TEXT, `rss_content` TEXT, `rss_item_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                    // Index on rss_type backs the queries and deletes that filter by type.
                    _db.v("CREATE INDEX IF NOT EXISTS `rss_type_idx` ON `rss_room` (`rss_type`)");
                    _db.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    // Stores the identity hash; it must match the hash passed to the helper below,
                    // or opening the database fails the identity check.
                    _db.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '288b9067a32c355673249fe0f7bffc05')");
               }

               @Override
               public void b(e3.u.a.b _db) {
                    // Drops the table, then notifies every registered callback with the same
                    // database.
                    _db.v("DROP TABLE IF EXISTS `rss_room`");
                    // The callback list may be null, so every loop is guarded.
                    if (RssDatabase_Impl.this.h != null) {
                         int _size = RssDatabase_Impl.this.h.size();

                         for (int _i = 0; _i < _size; ++_i) {
                              ((l.b) RssDatabase_Impl.this.h.get(_i)).b(_db);
                         }
                    }

               }

               @Override
               protected void c(e3.u.a.b _db) {
                    if (RssDatabase_Impl.this.h != null) {
                         int _size = RssDatabase_Impl.this.h.size();

                         for (int _i = 0; _i < _size; ++_i) {
                              ((l.b) RssDatabase_Impl.this.h.get(_i)).a(_db);
                         }
                    }

               }

               @Override
               public void d(e3.u.a.b _db) {
                    // Keeps the opened database before p(_db) and the callbacks run, so they see
                    // the live connection.
                    RssDatabase_Impl.this.a_4 = _db;
                    RssDatabase_Impl.this.p(_db);
                    if (RssDatabase_Impl.this.h != null) {
                         int _size = RssDatabase_Impl.this.h.size();

                         for (int _i = 0; _i < _size; ++_i) {
                              ((l.b) RssDatabase_Impl.this.h.get(_i)).c(_db);
                         }
                    }

               }

               @Override
               public void f(e3.u.a.b _db) {
                    // Runs before migration work on the given database.
                    androidx.room.y.c.a(_db);
               }

               @Override
               protected n.b g(e3.u.a.b _db) {
                    // Expected schema for validation: column name, type, NOT NULL flag and primary
                    // key position.
                    HashMap _columnsRssRoom = new HashMap(8);
                    _columnsRssRoom.put("rss_type", new androidx.room.y.f.a("rss_type", "INTEGER", true, 0, null, 1));
                    _columnsRssRoom.put("rss_title", new androidx.room.y.f.a("rss_title", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_link", new androidx.room.y.f.a("rss_link", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_image", new androidx.room.y.f.a("rss_image", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_publish_date", new androidx.room.y.f.a("rss_publish_date", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_description", new androidx.room.y.f.a("rss_description", "TEXT", false, 0, null, 1));
                    _columnsRssRoom.put("rss_content", new androidx.room.y.f.a("rss_content", "TEXT", false, 0, null, 1));
                    // The primary key is flagged with position 1 and not as NOT NULL, matching the
                    // nullable INTEGER PRIMARY KEY above.
                    _columnsRssRoom.put("rss_item_id", new androidx.room.y.f.a("rss_item_id", "INTEGER", false, 1, null, 1));
                    HashSet _foreignKeysRssRoom = new HashSet(0);
                    HashSet _indicesRssRoom = new HashSet(1);
                    _indicesRssRoom.add(new androidx.room.y.f.d("rss_type_idx", false, Arrays.asList("rss_type")));
                    androidx.room.y.f _infoRssRoom = new androidx.room.y.f("rss_room", _columnsRssRoom, _foreignKeysRssRoom, _indicesRssRoom);
                    // Reads the actual table on disk; any difference from the expected schema
                    // yields a failed result carrying both descriptions.
                    androidx.room.y.f _existingRssRoom = androidx.room.y.f.a(_db, "rss_room");
                    return !_infoRssRoom.equals(_existingRssRoom) ? new n.b(false, "rss_room(com.ralmetia.rss.models.RssItem).\n Expected:\n" + _infoRssRoom + "\n Found:\n" + _existingRssRoom) : new n.b(true, null);
               }

               @Override
               public void e(e3.u.a.b _db) {
               }
          }, "288b9067a32c355673249fe0f7bffc05", "b5786459d98204d842e3ac62dd97dfc6");
          // Builds the SQLite configuration from the Room config and wraps it with this open
          // callback.
          final e3.u.a.c.b.a _sqliteConfigBuilder = e3.u.a.c.b.a(config.b);
          _sqliteConfigBuilder.c(config.c);
          _sqliteConfigBuilder.b(_openCallback);
          e3.u.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
          return config.a.a(_sqliteConfig);
     }

     @Override
     protected androidx.room.i e() {
          // No shadow tables or views; only rss_room is tracked for invalidation.
          HashMap _shadowTablesMap = new HashMap(0);
          HashMap _viewTables = new HashMap(0);
          return new androidx.room.i(this, _shadowTablesMap, _viewTables, "rss_room");
     }

     /**
      * Double-checked lazy init; the volatile field makes a fully built DAO visible to other
      * threads.
      */
     @Override
     public RssDao rssDao() {
          if (this.rssDao != null) {
               return this.rssDao;
          } else {
               synchronized(this) {
                    // Rechecked under the lock so two threads cannot each create a DAO.
                    if (this.rssDao == null) {
                         this.rssDao = new RoomRssDao(this);
                    }

                    return this.rssDao;
               }
          }
     }
}
