/*
 * Stores chat channels, channel members, channel–member links, messages and per-channel update
 * stamps in a Room-managed SQLite database, and reads messages and stamps back. The constructor
 * builds one insertion adapter per table and one reusable statement per fixed DELETE, and every
 * method works against the single database field. The blocking insert and clear methods each wrap
 * their write in a transaction on the caller's thread. The methods that take a Continuation hand a
 * Callable to CoroutinesRoom.execute and behave as Kotlin suspend functions. Reads map cursor rows
 * to ChatMessage or ChannelLastUpdated, and the failed-message LiveData re-runs its query whenever
 * the ChatMessage table changes.
 */
package com.ralmetia.chat.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.ralmetia.chat.models.ChannelInfo;
import com.ralmetia.chat.models.ChannelLastUpdated;
import com.ralmetia.chat.models.ChannelMember;
import com.ralmetia.chat.models.ChannelMembership;
import com.ralmetia.chat.models.ChatMessage;
import com.ralmetia.h.converters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ChatDaoImpl implements ChatDao {
    /**
     * The one database that every statement is compiled against and every transaction is opened
     * on; the callables reach it through ChatDaoImpl.this or the captured field.
     */
    private final RoomDatabase database;

    /**
     * Writes ChannelInfo rows with INSERT OR REPLACE, so on a key or uniqueness conflict SQLite
     * deletes the old row and inserts the new one whole rather than merging columns.
     */
    private final EntityInsertionAdapter<ChannelInfo> channelInsertionAdapter;

    /**
     * Writes ChannelMember objects into the User table, also with INSERT OR REPLACE.
     */
    private final EntityInsertionAdapter<ChannelMember> userInsertionAdapter;

    /**
     * Writes channel–user link rows into CrossRef.
     */
    private final EntityInsertionAdapter<ChannelMembership> crossRefInsertionAdapter;

    /**
     * Writes ChatMessage rows; the same table feeds every read query below and the failed-message
     * LiveData.
     */
    private final EntityInsertionAdapter<ChatMessage> chatMessageInsertionAdapter;

    /**
     * Writes one update stamp per channel guid into LastUpdated.
     */
    private final EntityInsertionAdapter<ChannelLastUpdated> lastUpdatedInsertionAdapter;

    /**
     * Each statement holder is compiled once and reused: callers acquire it, bind, execute and
     * release it in a finally block so the next caller can acquire it again.
     */
    private final SharedSQLiteStatement deleteDeliveredMessagesStatement;

    private final SharedSQLiteStatement deleteMessageByGuidStatement;

    private final SharedSQLiteStatement deleteLastUpdatedStatement;

    private final SharedSQLiteStatement deleteChannelsStatement;

    private final SharedSQLiteStatement deleteUsersStatement;

    private final SharedSQLiteStatement deleteCrossRefsStatement;

    private final SharedSQLiteStatement deleteAllMessagesStatement;

    /**
     * Only wires up the adapters and statement holders, so the database must be passed in before
     * any DAO method runs; createQuery supplies the SQL each holder compiles when it is acquired.
     */
    public ChatDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.channelInsertionAdapter = new EntityInsertionAdapter<ChannelInfo>(__db) {
            @Override
            public String createQuery() {
                // The seven placeholders follow the column list in order, so bind must fill
                // indices 1 to 7 in that same order.
                return "INSERT OR REPLACE INTO `Channel` (`channelId`,`guid`,`displayName`,`unread`,`previewText`,`updatedAt`,`lastFailedMessage`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement    statement,
                    ChannelInfo value) {
                // channelId is bound as it stands, with no nullif as in the user and message
                // inserts, so a channel with id 0 is stored under key 0 and a second one with id 0
                // replaces it.
                statement.bindLong(1, value.getChannelId());
                // A null string is bound as SQL NULL, because it cannot be passed to bindString.
                if (value.getGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGuid());
                }
                if (value.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDisplayName());
                }
                // Booleans are stored as 1 or 0; the readers in this class turn any non-zero value
                // back into true.
                final int tmp = value.getUnread() ? 1 : 0;
                statement.bindLong(4, tmp);
                if (value.getPreviewText() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPreviewText());
                }
                final Long _tmp;
                // The Date goes through DateConverter to a Long; a null result binds NULL, so the
                // column stays empty instead of the insert failing.
                _tmp = DateConverter.toTimestamp(value.getUpdatedAt());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(value.getLastFailedMessage());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1);
                }
            }
        };
        this.userInsertionAdapter = new EntityInsertionAdapter<ChannelMember>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a userId of 0 into NULL, so a member with id 0 is not written
                // under key 0; when userId is the table's integer primary key, SQLite then assigns
                // a fresh id. Any other id replaces the row already holding it.
                return "INSERT OR REPLACE INTO `User` (`userId`,`guid`,`firstName`,`lastName`,`fullName`,`imageUrl`,`isMe`,`email`,`contactType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement    statement,
                    ChannelMember value) {
                statement.bindLong(1, value.getUserId());
                if (value.getGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGuid());
                }
                if (value.getFirstName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLastName());
                }
                if (value.getFullName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getFullName());
                }
                if (value.getImageUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getImageUrl());
                }
                // isMe is stored as 1 or 0 in the same way as the channel's unread flag.
                final int tmp = value.isMe() ? 1 : 0;
                statement.bindLong(7, tmp);
                if (value.getEmail() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getEmail());
                }
                if (value.getContactType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getContactType());
                }
            }
        };
        this.crossRefInsertionAdapter = new EntityInsertionAdapter<ChannelMembership>(__db) {
            @Override
            public String createQuery() {
                // If the (channelId, userId) pair is the table's key, inserting the same link
                // twice leaves a single row.
                return "INSERT OR REPLACE INTO `CrossRef` (`channelId`,`userId`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement    statement,
                    ChannelMembership value) {
                // Both ids are bound as plain longs, with no null or zero handling.
                statement.bindLong(1, value.getChannelId());
                statement.bindLong(2, value.getUserId());
            }
        };
        this.chatMessageInsertionAdapter = new EntityInsertionAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // The id gets the same nullif treatment as userId: a message built with id 0 is
                // stored with a NULL id rather than 0, and any non-zero id replaces the row with
                // that id.
                return "INSERT OR REPLACE INTO `ChatMessage` (`id`,`message_guid`,`channel_guid`,`fromMe`,`name`,`date`,`text`,`failed`,`delivered`,`isSystemMessage`,`_previewText`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement    statement,
                    ChatMessage value) {
                statement.bindLong(1, value.getId());
                if (value.getMessageGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getMessageGuid());
                }
                if (value.getChannelGuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getChannelGuid());
                }
                final int tmp = value.isFromMe() ? 1 : 0;
                statement.bindLong(4, tmp);
                if (value.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getName());
                }
                final Long _tmp;
                _tmp = DateConverter.toTimestamp(value.getDate());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp);
                }
                if (value.getText() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getText());
                }
                // failed, delivered and isSystemMessage are each stored as exactly 1 or 0.
                // deleteDeliveredMessages, getLatestFailedDate and the failed-message LiveData all
                // compare these columns to 1, and they match only because of these binds.
                final int _tmp_1;
                _tmp_1 = value.isFailed() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isDelivered() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isSystemMessage() ? 1 : 0;
                statement.bindLong(10, _tmp_3);
                // The stored preview text goes to the _previewText column; null stays NULL, and
                // the readers pass it back through setStoredPreviewText.
                if (value.getStoredPreviewText() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getStoredPreviewText());
                }
            }
        };
        this.lastUpdatedInsertionAdapter = new EntityInsertionAdapter<ChannelLastUpdated>(__db) {
            @Override
            public String createQuery() {
                // When channel_guid is the table's key, this replace lets a newer stamp overwrite
                // the older one for the same channel.
                return "INSERT OR REPLACE INTO `LastUpdated` (`channel_guid`,`date`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement    statement,
                    ChannelLastUpdated value) {
                // A null channel guid is stored as NULL, and getLastUpdated can never find that
                // row, because SQL's = NULL matches nothing.
                if (value.getChannelGuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getChannelGuid());
                }
                final Long _tmp;
                // The date is converted through DateConverter; a NULL stored here comes back as
                // whatever DateConverter.toDate returns for null in getLastUpdated.
                _tmp = DateConverter.toTimestamp(value.getDate());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, _tmp);
                }
            }
        };
        this.deleteDeliveredMessagesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes only the delivered messages of one channel, so failed and undelivered
                // ones survive; a null guid deletes nothing, since = NULL is never true in SQL.
                final String _query = "DELETE FROM ChatMessage WHERE channel_guid = ? AND delivered = 1";
                return _query;
            }
        };
        this.deleteMessageByGuidStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row whose message_guid matches, not just the first one.
                final String _query = "DELETE FROM ChatMessage WHERE message_guid = ?";
                return _query;
            }
        };
        this.deleteLastUpdatedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes the update stamp of one channel.
                final String _query = "DELETE FROM LastUpdated WHERE channel_guid = ?";
                return _query;
            }
        };
        this.deleteChannelsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: this empties the whole Channel table, and the next three
                // statements do the same for their tables.
                final String _query = "DELETE FROM Channel";
                return _query;
            }
        };
        this.deleteUsersStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM User";
                return _query;
            }
        };
        this.deleteCrossRefsStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM CrossRef";
                return _query;
            }
        };
        this.deleteAllMessagesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatMessage";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list inside one transaction. If any row throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back every row inserted so far. An empty list just
     * commits an empty transaction.
     */
    @Override
    public void insertChannels(final List<ChannelInfo> channels) {
        // This is a blocking call; the assert fails fast with an exception when it is made from
        // inside a suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.channelInsertionAdapter.insert(channels);
            // This must stay the last step in the try block; if it is missing or skipped,
            // endTransaction rolls back the insert.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure alike, so the transaction is never left open on this
            // thread.
            this.database.endTransaction();
        }
    }

    /**
     * Same single-transaction pattern as insertChannels, applied to the User table; the whole list
     * lands together or not at all.
     */
    @Override
    public void insertUsers(final List<ChannelMember> users) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.userInsertionAdapter.insert(users);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts one link row in its own transaction.
     */
    @Override
    public void insertCrossRef(final ChannelMembership crossRef) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.crossRefInsertionAdapter.insert(crossRef);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts one message; after the commit, the ChatMessage table is marked changed, and that
     * makes an active failed-message LiveData run its query again.
     */
    @Override
    public void insertMessage(final ChatMessage message) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.chatMessageInsertionAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Stores one channel's stamp in its own transaction.
     */
    @Override
    public void insertLastUpdated(final ChannelLastUpdated lastUpdated) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.lastUpdatedInsertionAdapter.insert(lastUpdated);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Acts as a Kotlin suspend function: it returns Unit or the coroutine-suspended marker, and
     * the caller's coroutine resumes once the Callable has run.
     */
    @Override
    public Object deleteDeliveredMessages(final String channelGuid,
            Continuation<? super Unit> continuation) {
        // Passing true makes CoroutinesRoom run the Callable on Room's transaction executor
        // instead of its query executor.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement belongs to this call from acquire until the release in the finally
                // block; binding has to happen after acquire.
                final SupportSQLiteStatement _stmt = deleteDeliveredMessagesStatement.acquire();
                int _argIndex = 1;
                if (channelGuid == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, channelGuid);
                }
                // The transaction is begun inside the Callable, on the executor thread, because a
                // SQLite transaction is tied to the thread that begins it.
                ChatDaoImpl.this.database.beginTransaction();
                try {
                    // The row count is thrown away, so finding no delivered messages still counts
                    // as success.
                    _stmt.executeUpdateDelete();
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction runs even if the delete throws, and the statement is released
                    // after it either way, so the holder is never left acquired.
                    ChatDaoImpl.this.database.endTransaction();
                    deleteDeliveredMessagesStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes every row with this guid. getMessageByGuid returns only one, so if guids repeat,
     * this removes more rows than the lookup showed.
     */
    @Override
    public Object deleteMessageByGuid(final String guid,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteMessageByGuidStatement.acquire();
                int _argIndex = 1;
                final String _tmpVal = guid;
                if (_tmpVal == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _tmpVal);
                }
                ChatDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChatDaoImpl.this.database.endTransaction();
                    deleteMessageByGuidStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * After this completes, getLastUpdated returns null for the channel until a new stamp is
     * inserted.
     */
    @Override
    public Object deleteLastUpdated(final String channelGuid,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = deleteLastUpdatedStatement.acquire();
                int _argIndex = 1;
                if (channelGuid == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, channelGuid);
                }
                ChatDaoImpl.this.database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChatDaoImpl.this.database.endTransaction();
                    deleteLastUpdatedStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Empties the Channel table in its own transaction. The User and CrossRef rows remain until
     * their own clear methods run, so calling the clears one after another is not atomic.
     */
    @Override
    public void clearChannels() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after the
        // transaction ends, in the finally block.
        final SupportSQLiteStatement _stmt = deleteChannelsStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteChannelsStatement.release(_stmt);
        }
    }

    /**
     * Empties the User table; the links in CrossRef are left in place.
     */
    @Override
    public void clearUsers() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteUsersStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteUsersStatement.release(_stmt);
        }
    }

    /**
     * Empties CrossRef; the channel and user rows are left in place.
     */
    @Override
    public void clearCrossRefs() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteCrossRefsStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteCrossRefsStatement.release(_stmt);
        }
    }

    /**
     * Also removes failed messages, so afterwards getLatestFailedDate returns null and an active
     * failed-message LiveData emits an empty list.
     */
    @Override
    public void clearMessages() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllMessagesStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAllMessagesStatement.release(_stmt);
        }
    }

    /**
     * Returns up to limit messages of one channel whose stored date is at or after date, highest
     * id first. For example, with 50 matching rows and limit 20, it returns the 20 rows with the
     * largest ids. Order goes by id, not by date. A limit of 0 gives an empty list; SQLite treats
     * a negative limit as no limit.
     */
    @Override
    public Object getMessagesSince(final String channelGuid, final long date,
            final int limit, Continuation<? super List<ChatMessage>> continuation) {
        final String _sql = "SELECT * FROM ChatMessage WHERE channel_guid = ? AND date >= ? ORDER BY id DESC LIMIT ?";
        // Takes a pooled query holder with room for three arguments. It is bound now, before the
        // Callable is scheduled, and released inside the Callable.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (channelGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelGuid);
        }
        _argIndex = 2;
        // The date is bound as a raw long and bypasses DateConverter, so the caller must pass it
        // in the same unit that the insert stores.
        _statement.bindLong(_argIndex, date);
        _argIndex = 3;
        _statement.bindLong(_argIndex, limit);
        // The Callable runs later on Room's executor and reads the _statement it captured, which
        // is already bound.
        final Callable<List<ChatMessage>> _callable = new Callable<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call() throws Exception {
                // false means the cursor is used as returned rather than first copied into memory;
                // null means no cancellation signal.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // SELECT * leaves the column order to the table, so each index is found by
                    // name once, before the loop; a missing column throws IllegalArgumentException
                    // instead of reading the wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMessageGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_guid");
                    final int _cursorIndexOfChannelGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_guid");
                    final int _cursorIndexOfIsFromMe = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMe");
                    final int _cursorIndexOfFriendlyName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfIsFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "failed");
                    final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
                    final int _cursorIndexOfIsSystemMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystemMessage");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "_previewText");
                    // The list is sized to the row count up front, which is never more than limit.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatMessage _item;
                        _item = new ChatMessage();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpMessageGuid;
                        _tmpMessageGuid = _cursor.getString(_cursorIndexOfMessageGuid);
                        _item.setMessageGuid(_tmpMessageGuid);
                        final String _tmpChannelGuid;
                        _tmpChannelGuid = _cursor.getString(_cursorIndexOfChannelGuid);
                        _item.setChannelGuid(_tmpChannelGuid);
                        final boolean _tmpIsFromMe;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFromMe);
                        // 0 maps to false and any other value to true, which matches the 1/0 binds
                        // in the insert adapter.
                        _tmpIsFromMe = _tmp != 0;
                        _item.setFromMe(_tmpIsFromMe);
                        final String _tmpFriendlyName;
                        _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
                        _item.setName(_tmpFriendlyName);
                        final Date _tmpTimestamp;
                        final Long _tmp_1;
                        // The NULL check comes first because getLong on a NULL cell cannot be told
                        // apart from a stored 0, which would turn into a real date instead of
                        // null.
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConverter.toDate(_tmp_1);
                        _item.setDate(_tmpTimestamp);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item.setText(_tmpText);
                        final boolean _tmpIsFailed;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFailed);
                        _tmpIsFailed = _tmp_2 != 0;
                        _item.setFailed(_tmpIsFailed);
                        final boolean _tmpIsDelivered;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _tmpIsDelivered = _tmp_3 != 0;
                        _item.setDelivered(_tmpIsDelivered);
                        final boolean _tmpIsSystemMessage;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSystemMessage);
                        _tmpIsSystemMessage = _tmp_4 != 0;
                        _item.setSystemMessage(_tmpIsSystemMessage);
                        final String _tmpPreviewText;
                        _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        _item.setStoredPreviewText(_tmpPreviewText);
                        _result.add(_item);
                    }
                    // When nothing matches, an empty list comes back, never null.
                    return _result;
                } finally {
                    // The finally block closes the cursor and returns the query holder to the pool
                    // even if mapping a row throws; since the Callable runs only once, the holder
                    // is not needed afterwards.
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        // Passing false runs the query on Room's query executor, with no transaction around it.
        return CoroutinesRoom.execute(this.database, false, _callable, continuation);
    }

    /**
     * Finds one message by guid; it resolves to null when no row matches, and also when guid is
     * null, since = NULL matches nothing.
     */
    @Override
    public Object getMessageByGuid(final String guid, Continuation<? super ChatMessage> continuation) {
        final String _sql = "SELECT * FROM ChatMessage WHERE message_guid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (guid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, guid);
        }
        final Callable<ChatMessage> _callable = new Callable<ChatMessage>() {
            @Override
            public ChatMessage call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMessageGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_guid");
                    final int _cursorIndexOfChannelGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_guid");
                    final int _cursorIndexOfIsFromMe = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMe");
                    final int _cursorIndexOfFriendlyName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfIsFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "failed");
                    final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
                    final int _cursorIndexOfIsSystemMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystemMessage");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "_previewText");
                    final ChatMessage _result;
                    // moveToFirst is false on an empty cursor, which sends the result to the null
                    // branch.
                    if (_cursor.moveToFirst()) {
                        _result = new ChatMessage();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpMessageGuid;
                        _tmpMessageGuid = _cursor.getString(_cursorIndexOfMessageGuid);
                        _result.setMessageGuid(_tmpMessageGuid);
                        final String _tmpChannelGuid;
                        _tmpChannelGuid = _cursor.getString(_cursorIndexOfChannelGuid);
                        _result.setChannelGuid(_tmpChannelGuid);
                        final boolean _tmpIsFromMe;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFromMe);
                        _tmpIsFromMe = _tmp != 0;
                        _result.setFromMe(_tmpIsFromMe);
                        final String _tmpFriendlyName;
                        _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
                        _result.setName(_tmpFriendlyName);
                        final Date _tmpTimestamp;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConverter.toDate(_tmp_1);
                        _result.setDate(_tmpTimestamp);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _result.setText(_tmpText);
                        final boolean _tmpIsFailed;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFailed);
                        _tmpIsFailed = _tmp_2 != 0;
                        _result.setFailed(_tmpIsFailed);
                        final boolean _tmpIsDelivered;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _tmpIsDelivered = _tmp_3 != 0;
                        _result.setDelivered(_tmpIsDelivered);
                        final boolean _tmpIsSystemMessage;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSystemMessage);
                        _tmpIsSystemMessage = _tmp_4 != 0;
                        _result.setSystemMessage(_tmpIsSystemMessage);
                        final String _tmpPreviewText;
                        _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        _result.setStoredPreviewText(_tmpPreviewText);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.database, false, _callable, continuation);
    }

    /**
     * The query has no LIMIT, and only the first row is read; if several rows shared a guid, the
     * query would not fix which one comes back.
     */
    @Override
    public Object getLastUpdated(final String channelGuid,
            Continuation<? super ChannelLastUpdated> continuation) {
        final String _sql = "SELECT * FROM LastUpdated WHERE channel_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (channelGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelGuid);
        }
        final Callable<ChannelLastUpdated> _callable = new Callable<ChannelLastUpdated>() {
            @Override
            public ChannelLastUpdated call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfChannelGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_guid");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final ChannelLastUpdated _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpChannelGuid;
                        _tmpChannelGuid = _cursor.getString(_cursorIndexOfChannelGuid);
                        final Date _tmpDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfDate);
                        }
                        _tmpDate = DateConverter.toDate(_tmp);
                        // The row is built through the ChannelLastUpdated constructor, not through
                        // setters like the messages.
                        _result = new ChannelLastUpdated(_tmpChannelGuid, _tmpDate);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.database, false, _callable, continuation);
    }

    /**
     * Blocking read that returns the date of the channel's failed message with the highest id. It
     * returns null both when there is no failed message and when that message's date is NULL, and
     * the caller cannot tell these two cases apart.
     */
    @Override
    public Date getLatestFailedDate(final String channelGuid) {
        // Only the date column is selected, so the cursor reads column index 0 directly instead of
        // looking it up by name.
        final String _sql = "SELECT date FROM ChatMessage WHERE channel_guid = ? AND failed = 1 ORDER BY id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (channelGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelGuid);
        }
        // The assert comes after binding and before the query; a blocking read made from inside a
        // suspending transaction throws here.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final Date _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // The NULL check comes first so that a missing date stays null instead of being
                // read as 0.
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(0);
                }
                _result = DateConverter.toDate(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an observable list of the channel's failed messages, re-queried whenever the
     * ChatMessage table changes while the LiveData is active.
     */
    @Override
    public LiveData<List<ChatMessage>> getFailedMessagesLiveData(final String channelGuid) {
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        final String _sql = "SELECT * FROM ChatMessage WHERE channel_guid = ? AND failed = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (channelGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelGuid);
        }
        // The table list tells the invalidation tracker what to watch: any write to ChatMessage,
        // even one for another channel, triggers a fresh query. false means the query runs without
        // a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"ChatMessage"}, false, new Callable<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call() throws Exception {
                // Each refresh opens a new cursor over the same bound statement, which is why that
                // statement cannot be released after the first run.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfMessageGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "message_guid");
                    final int _cursorIndexOfChannelGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_guid");
                    final int _cursorIndexOfIsFromMe = CursorUtil.getColumnIndexOrThrow(_cursor, "fromMe");
                    final int _cursorIndexOfFriendlyName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                    final int _cursorIndexOfIsFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "failed");
                    final int _cursorIndexOfIsDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
                    final int _cursorIndexOfIsSystemMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystemMessage");
                    final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "_previewText");
                    // The cursor is mapped column by column in the same way as getMessagesSince,
                    // including the NULL check on date and the non-zero test for flags.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatMessage _item;
                        _item = new ChatMessage();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpMessageGuid;
                        _tmpMessageGuid = _cursor.getString(_cursorIndexOfMessageGuid);
                        _item.setMessageGuid(_tmpMessageGuid);
                        final String _tmpChannelGuid;
                        _tmpChannelGuid = _cursor.getString(_cursorIndexOfChannelGuid);
                        _item.setChannelGuid(_tmpChannelGuid);
                        final boolean _tmpIsFromMe;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsFromMe);
                        _tmpIsFromMe = _tmp != 0;
                        _item.setFromMe(_tmpIsFromMe);
                        final String _tmpFriendlyName;
                        _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
                        _item.setName(_tmpFriendlyName);
                        final Date _tmpTimestamp;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        _tmpTimestamp = DateConverter.toDate(_tmp_1);
                        _item.setDate(_tmpTimestamp);
                        final String _tmpText;
                        _tmpText = _cursor.getString(_cursorIndexOfText);
                        _item.setText(_tmpText);
                        final boolean _tmpIsFailed;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsFailed);
                        _tmpIsFailed = _tmp_2 != 0;
                        _item.setFailed(_tmpIsFailed);
                        final boolean _tmpIsDelivered;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _tmpIsDelivered = _tmp_3 != 0;
                        _item.setDelivered(_tmpIsDelivered);
                        final boolean _tmpIsSystemMessage;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSystemMessage);
                        _tmpIsSystemMessage = _tmp_4 != 0;
                        _item.setSystemMessage(_tmpIsSystemMessage);
                        final String _tmpPreviewText;
                        _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
                        _item.setStoredPreviewText(_tmpPreviewText);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays bound for the next
                    // refresh.
                    _cursor.close();
                }
            }

            // The query is reused on every refresh, so it is only released with the callable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
