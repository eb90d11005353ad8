/*
 * Room-backed data access for the messages table: rows are written through a reusable INSERT OR
 * REPLACE adapter, read back either as a paged DataSource ordered newest first or as one Rx Single
 * holding every row, and changed by IN-list updates on serverMessageId or by a full-table delete.
 * Both read paths map the same thirteen columns to a Message in the same way, converting createdAt
 * and source through DateConverter and DeviceSnapshotMapper. Every write asserts it is off the
 * main thread and runs inside a transaction on the shared RoomDatabase, so a failure rolls the
 * whole batch back.
 */
package com.ralmetia.messages.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.ralmetia.h.converters.DateConverter;
import com.ralmetia.device.Message;
import com.ralmetia.device.MessageSource;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessagesDaoImpl implements MessagesDao {
  /**
   * Shared RoomDatabase that owns the transactions and statement compilation for every method
   * here; the read paths also hand it to Room for change tracking.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertMessages; it compiles the INSERT statement
   * and binds one Message per row.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Shared DELETE statement that is acquired and released around each clearMessages call, so the
   * compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public MessagesDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a messageId of 0 into NULL, so SQLite assigns a fresh autoincrement
        // key. For example, a new Message with id 0 gets the next key, while id 7 replaces the
        // existing row 7 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `messages` (`messageId`,`serverMessageId`,`message`,`action`,`origin`,`detail`,`read`,`seen`,`createdAt`,`source`,`title`,`cursor`,`hasNextPage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement stmt, final Message value) {
        stmt.bindLong(1, value.getMessageId());
        // Bind indexes are 1-based and follow the column order in the INSERT text, so reordering
        // either side shifts values into the wrong columns. serverMessageId, message, action,
        // origin, detail and title are NOT NULL in the schema with no default, so binding null for
        // any of them makes the insert fail even under OR REPLACE.
        if (value.getServerMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getServerMessageId());
        }
        if (value.getEncryptedMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getEncryptedMessage());
        }
        if (value.getAction() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAction());
        }
        if (value.getOrigin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrigin());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDetail());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0, and the read paths turn any nonzero value back into true.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSeen() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        // createdAt is stored as the Long returned by DateConverter, or as NULL when the converter
        // returns null, since this column is nullable.
        final Long _tmp_2 = DateConverter.toTimestamp(value.getCreatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        // The MessageSource is stored as the string that DeviceSnapshotMapper produces, and as
        // NULL if it returns null.
        final String _tmp_3 = DeviceSnapshotMapper.toJsonString(value.getSource());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        if (value.getTitle() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTitle());
        }
        if (value.getCursor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCursor());
        }
        // hasNextPage is a nullable Boolean, so three states are kept: null binds NULL, true binds
        // 1 and false binds 0.
        final Integer _tmp_4;
        if (value.getHasNextPage() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getHasNextPage() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_4);
        }
      }
    };
    // The deletion adapter is built but never stored.
    new androidx.room.EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `messages` WHERE `messageId` = ?";
      }

      @Override
      public void bind(final androidx.sqlite.db.SupportSQLiteStatement stmt, final Message value) {
        // Only the primary key is bound, so a row is matched by messageId alone.
        stmt.bindLong(1, value.getMessageId());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
  }

  @Override
  public androidx.paging.DataSource.Factory<Integer, Message> pagingSourceFactory() {
    // Rows are sorted newest first by createdAt, with title ascending as the tie-breaker. SQLite
    // sorts NULL as the smallest value, so rows with no date come last in DESC order.
    final String _sql = "SELECT * from messages ORDER BY createdAt DESC, title ASC";
    // The query has no bind arguments, and the same statement object is shared by every DataSource
    // that this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new androidx.paging.DataSource.Factory<Integer, Message>() {
      @Override
      public LimitOffsetDataSource<Message> create() {
        // LimitOffsetDataSource pages by adding LIMIT/OFFSET to the query and watches the messages
        // table, invalidating itself on change so the pager reloads; false means the query is not
        // wrapped in a transaction.
        return new LimitOffsetDataSource<Message>(__db, _statement, false, "messages") {
          @Override
          protected List<Message> convertRows(Cursor cursor) {
            // Column indexes are looked up by name once per page rather than per row, and
            // getColumnIndexOrThrow fails fast if a column is missing. Note that the message
            // column supplies the encrypted-message bytes.
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "messageId");
            final int _cursorIndexOfServerMessageId = CursorUtil.getColumnIndexOrThrow(cursor, "serverMessageId");
            final int _cursorIndexOfEncryptedMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(cursor, "action");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(cursor, "origin");
            final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(cursor, "detail");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(cursor, "read");
            final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(cursor, "seen");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfCursor = CursorUtil.getColumnIndexOrThrow(cursor, "cursor");
            final int _cursorIndexOfHasNextPage = CursorUtil.getColumnIndexOrThrow(cursor, "hasNextPage");
            // Presized to the cursor's row count, which for one page is at most that page's LIMIT.
            final List<Message> _result = new ArrayList<Message>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Message _item;
              final long _tmpMessageId;
              // messageId, read and seen are NOT NULL in the schema, so they are read as
              // primitives without an isNull check; the nullable createdAt and hasNextPage columns
              // are checked first.
              _tmpMessageId = cursor.getLong(_cursorIndexOfMessageId);
              final String _tmpServerMessageId;
              _tmpServerMessageId = cursor.getString(_cursorIndexOfServerMessageId);
              final byte[] _tmpEncryptedMessage;
              _tmpEncryptedMessage = cursor.getBlob(_cursorIndexOfEncryptedMessage);
              final String _tmpAction;
              _tmpAction = cursor.getString(_cursorIndexOfAction);
              final String _tmpOrigin;
              _tmpOrigin = cursor.getString(_cursorIndexOfOrigin);
              final String _tmpDetail;
              _tmpDetail = cursor.getString(_cursorIndexOfDetail);
              final boolean _tmpIsRead;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsRead);
              _tmpIsRead = _tmp != 0;
              final boolean _tmpIsSeen;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsSeen);
              _tmpIsSeen = _tmp_1 != 0;
              final Date _tmpCreatedAt;
              final Long _tmp_2;
              // Checking isNull before getLong keeps a missing date as null instead of a number,
              // so DateConverter receives null.
              if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfCreatedAt);
              }
              _tmpCreatedAt = DateConverter.toDate(_tmp_2);
              final MessageSource _tmpSource;
              final String _tmp_3;
              _tmp_3 = cursor.getString(_cursorIndexOfSource);
              // The source string may be null because the column is nullable; it is turned back
              // into a MessageSource by DeviceSnapshotMapper.fromJsonString, the counterpart of
              // toJsonString used on insert.
              _tmpSource = DeviceSnapshotMapper.fromJsonString(_tmp_3);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              final String _tmpCursor;
              _tmpCursor = cursor.getString(_cursorIndexOfCursor);
              final Boolean _tmpHasNextPage;
              final Integer _tmp_4;
              if (cursor.isNull(_cursorIndexOfHasNextPage)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getInt(_cursorIndexOfHasNextPage);
              }
              // NULL maps to null, 0 to false and any other value to true, which matches the three
              // states that insert stores.
              if (_tmp_4 == null) {
                _tmpHasNextPage = null;
              } else {
                _tmpHasNextPage = _tmp_4 != 0;
              }
              // Arguments are passed by position in the same order as the INSERT columns, so a
              // change to the Message constructor must be matched here and in getAllMessages.
              _item = new Message(_tmpMessageId,_tmpServerMessageId,_tmpEncryptedMessage,_tmpAction,_tmpOrigin,_tmpDetail,_tmpIsRead,_tmpIsSeen,_tmpCreatedAt,_tmpSource,_tmpTitle,_tmpCursor,_tmpHasNextPage);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Single<List<Message>> getAllMessages() {
    // Unlike the paged query, this one has no ORDER BY, so rows come back in whatever order SQLite
    // returns them.
    final String _sql = "SELECT * from messages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createSingle runs the callable on subscription and emits the list or the error; an
    // empty table yields an empty list rather than an error.
    return RxRoom.createSingle(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        // false means the cursor is not copied, and null means there is no cancellation signal;
        // the cursor is closed in finally, so it is released even when the mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfServerMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverMessageId");
          final int _cursorIndexOfEncryptedMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
          final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "seen");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "cursor");
          final int _cursorIndexOfHasNextPage = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNextPage");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final String _tmpServerMessageId;
            _tmpServerMessageId = _cursor.getString(_cursorIndexOfServerMessageId);
            final byte[] _tmpEncryptedMessage;
            _tmpEncryptedMessage = _cursor.getBlob(_cursorIndexOfEncryptedMessage);
            final String _tmpAction;
            _tmpAction = _cursor.getString(_cursorIndexOfAction);
            final String _tmpOrigin;
            _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
            final String _tmpDetail;
            _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
            final boolean _tmpIsRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp != 0;
            final boolean _tmpIsSeen;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsSeen);
            _tmpIsSeen = _tmp_1 != 0;
            final Date _tmpCreatedAt;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreatedAt = DateConverter.toDate(_tmp_2);
            final MessageSource _tmpSource;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfSource);
            _tmpSource = DeviceSnapshotMapper.fromJsonString(_tmp_3);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpCursor;
            _tmpCursor = _cursor.getString(_cursorIndexOfCursor);
            final Boolean _tmpHasNextPage;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfHasNextPage)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfHasNextPage);
            }
            if (_tmp_4 == null) {
              _tmpHasNextPage = null;
            } else {
              _tmpHasNextPage = _tmp_4 != 0;
            }
            _item = new Message(_tmpMessageId,_tmpServerMessageId,_tmpEncryptedMessage,_tmpAction,_tmpOrigin,_tmpDetail,_tmpIsRead,_tmpIsSeen,_tmpCreatedAt,_tmpSource,_tmpTitle,_tmpCursor,_tmpHasNextPage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is returned to Room's pool only when the callable is garbage-collected, so
      // repeated subscriptions to the same Single reuse it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertMessages(final List<Message> messages) {
    // Room throws here if the call runs on the main thread, unless the database was built to allow
    // main-thread queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any row fails, endTransaction without
      // setTransactionSuccessful rolls back every row in the batch; an empty list commits nothing.
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markAsRead(final List<String> messages) {
    __db.assertNotMainThread();
    // The IN list gets one placeholder per id, so the SQL is rebuilt and compiled on each call.
    // For [a, b, c] it becomes IN(?,?,?) with a, b and c bound to 1, 2 and 3, and an empty list
    // gives IN() and matches no row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE messages SET read = 1 WHERE serverMessageId IN (");
    final int _inputSize = messages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : messages) {
      // A null id is bound as NULL, which equals nothing in SQL, so it matches no row.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound before the transaction begins, and only the update
    // itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Marks the given messages as unread.
  @Override
  public void deleteMessages(final List<String> messages) {
    // Built the same way as markAsRead, but it writes read = 0 for each listed serverMessageId; no
    // row is removed, and an empty list changes nothing.
    __db.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE messages SET read = 0 WHERE serverMessageId IN (");
    final int _inputSize = messages.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : messages) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearMessages() {
    __db.assertNotMainThread();
    // acquire hands out the shared compiled statement, and release in finally returns it even when
    // the delete fails, so the next clearMessages can reuse it.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }
}
