/*
 * Stores and reads FeedItem rows in the rss_room table through Room. insertAll writes a whole list
 * in one transaction with an insert-or-replace statement whose eight parameters the adapter fills
 * from each item. deleteAll and deleteByType reuse pooled delete statements, and getItemsByType
 * returns LiveData that reruns its select whenever rss_room is invalidated. Every write checks the
 * thread first and wraps its statement in beginTransaction and endTransaction, so a failure rolls
 * the change back.
 */
package com.ralmetia.rss.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.ralmetia.feed.model.FeedItem;
import com.ralmetia.feed.model.FeedType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomRssDao implements RssDao {
     private final RoomDatabase database;
     /**
      * Binds one FeedItem for each execution of the insert statement. The parameter indexes used
      * in bind must follow the column order listed in createQuery.
      */
     private final androidx.room.EntityInsertionAdapter<FeedItem> insertAdapter;
     /**
      * Pooled statements: acquire hands out a compiled statement and release returns it, so every
      * caller must release it in a finally block.
      */
     private final SharedSQLiteStatement deleteByTypeStatement;
     private final SharedSQLiteStatement deleteAllStatement;

     public RoomRssDao(RoomDatabase database) {
          this.database = database;
          this.insertAdapter = new androidx.room.EntityInsertionAdapter<FeedItem>(database) {
               @Override
               public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FeedItem value) {
                    // The type is stored as the integer from RssTypes.toId, since rss_type is an
                    // INTEGER column. getItemsByType and deleteByType filter on that same integer.
                    stmt.bindLong(1, RssTypes.toId(value.getType()));
                    // Each nullable text field is checked, so a null value is stored as SQL NULL
                    // rather than as a string.
                    if (value.getTitle() == null) {
                         stmt.bindNull(2);
                    } else {
                         stmt.bindString(2, value.getTitle());
                    }

                    if (value.getLink() == null) {
                         stmt.bindNull(3);
                    } else {
                         stmt.bindString(3, value.getLink());
                    }

                    // The author value goes into the rss_image column, and getItemsByType reads
                    // that column back into the author argument, so the two stay paired.
                    if (value.getAuthor() == null) {
                         stmt.bindNull(4);
                    } else {
                         stmt.bindString(4, value.getAuthor());
                    }

                    if (value.getPublishedAt() == null) {
                         stmt.bindNull(5);
                    } else {
                         stmt.bindString(5, value.getPublishedAt());
                    }

                    if (value.getSummary() == null) {
                         stmt.bindNull(6);
                    } else {
                         stmt.bindString(6, value.getSummary());
                    }

                    if (value.getContent() == null) {
                         stmt.bindNull(7);
                    } else {
                         stmt.bindString(7, value.getContent());
                    }

                    // A null id binds NULL to rss_item_id, an AUTOINCREMENT primary key, so SQLite
                    // assigns a new key. A non-null id that matches an existing row makes INSERT
                    // OR REPLACE overwrite that row.
                    if (value.getId() == null) {
                         stmt.bindNull(8);
                    } else {
                         stmt.bindLong(8, value.getId());
                    }

               }

               @Override
               public String createQuery() {
                    return "INSERT OR REPLACE INTO `rss_room` (`rss_type`,`rss_title`,`rss_link`,`rss_image`,`rss_publish_date`,`rss_description`,`rss_content`,`rss_item_id`) VALUES (?,?,?,?,?,?,?,?)";
               }
          };
          this.deleteByTypeStatement = new SharedSQLiteStatement(database) {
               @Override
               public String createQuery() {
                    return "DELETE FROM rss_room WHERE rss_type = ?";
               }
          };
          this.deleteAllStatement = new SharedSQLiteStatement(database) {
               @Override
               public String createQuery() {
                    return "DELETE FROM rss_room";
               }
          };
     }

     @Override
     public void insertAll(List<FeedItem> items) {
          // The thread check runs before the transaction opens, so a rejected call leaves no
          // transaction to end.
          this.database.assertNotMainThread();
          this.database.beginTransaction();

          try {
               // The whole list goes in one transaction. If any row fails, the exception skips
               // setTransactionSuccessful and endTransaction rolls back every row already inserted
               // from this list.
               this.insertAdapter.insert(items);
               this.database.setTransactionSuccessful();
          } finally {
               this.database.endTransaction();
          }

     }

     @Override
     public void deleteAll() {
          this.database.assertNotMainThread();
          // The statement is acquired before the transaction and released after endTransaction in
          // the finally block, so it goes back to the pool even when the delete throws.
          androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
          this.database.beginTransaction();

          try {
               _stmt.executeUpdateDelete();
               this.database.setTransactionSuccessful();
          } finally {
               this.database.endTransaction();
               this.deleteAllStatement.release(_stmt);
          }

     }

     @Override
     public LiveData<List<FeedItem>> getItemsByType(int type) {
          // The query and its bound type are created once per call and reused by every rerun of
          // the callable below, so this LiveData filters on the type given here for its whole
          // life.
          final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM rss_room WHERE rss_type = ?", 1);
          _statement.bindLong(1, type);
          // Observes only rss_room and is not run in a transaction. Each invalidation of that
          // table, such as a write from this class, makes Room rerun call and emit a fresh list.
          return this.database.getInvalidationTracker().createLiveData(new String[]{"rss_room"}, false, new Callable<List<FeedItem>>() {
               @Override
               protected void finalize() {
                    // The pooled query is returned only when this callable is finalized, because
                    // every rerun needs it still bound.
                    _statement.release();
               }

               @Override
               public List<FeedItem> call() throws Exception {
                    Cursor _cursor = androidx.room.util.DBUtil.query(RoomRssDao.this.database, _statement, false, null);

                    List<FeedItem> items;
                    try {
                         // Column positions are looked up by name, and a missing column throws
                         // instead of reading the wrong field.
                         int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_type");
                         int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_title");
                         int _cursorIndexOfLink = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_link");
                         int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_image");
                         int _cursorIndexOfPublishedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_publish_date");
                         int _cursorIndexOfSummary = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_description");
                         int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_content");
                         int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rss_item_id");
                         // The list is sized to the row count, so a type with no rows yields an
                         // empty list rather than null.
                         List<FeedItem> _result = new ArrayList<>(_cursor.getCount());

                         while(_cursor.moveToNext()) {
                              FeedType _tmpType = RssTypes.fromId(_cursor.getInt(_cursorIndexOfType));
                              String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                              String _tmpLink = _cursor.getString(_cursorIndexOfLink);
                              String _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                              String _tmpPublishedAt = _cursor.getString(_cursorIndexOfPublishedAt);
                              String _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
                              String _tmpContent = _cursor.getString(_cursorIndexOfContent);
                              Long _tmpId;
                              // The key is checked with isNull, so a NULL key becomes null rather
                              // than 0 and matches the nullable Long that FeedItem takes.
                              if (_cursor.isNull(_cursorIndexOfId)) {
                                   _tmpId = null;
                              } else {
                                   _tmpId = _cursor.getLong(_cursorIndexOfId);
                              }

                              FeedItem _item = new FeedItem(_tmpType, _tmpTitle, _tmpLink, _tmpAuthor, _tmpPublishedAt, _tmpSummary, _tmpContent, _tmpId);
                              _result.add(_item);
                         }

                         items = _result;
                    } finally {
                         // Closing in finally frees the cursor even when mapping a row throws.
                         _cursor.close();
                    }

                    return items;
               }
          });
     }

     @Override
     public void deleteByType(int type) {
          this.database.assertNotMainThread();
          androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteByTypeStatement.acquire();
          // The type is bound before the transaction and rows of other types are untouched. A type
          // with no rows deletes nothing but still commits.
          _stmt.bindLong(1, type);
          this.database.beginTransaction();

          try {
               _stmt.executeUpdateDelete();
               this.database.setTransactionSuccessful();
          } finally {
               this.database.endTransaction();
               this.deleteByTypeStatement.release(_stmt);
          }

     }
}
