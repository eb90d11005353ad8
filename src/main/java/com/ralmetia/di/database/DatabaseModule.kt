/*
 * Dagger module that builds the app's four Room databases and exposes their DAOs for injection.
 * Each database is a singleton, so every DAO comes from one shared instance per database file. The
 * DAO providers are unscoped and call the database accessor on each injection. The chat database
 * upgrades through explicit SQL migrations up to version 4. The core and messages databases are
 * wiped and recreated when no migration exists, and the RSS database uses neither approach.
 */
package com.ralmetia.di.database

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.data.ChatDatabase
import com.ralmetia.contact.serialization.ContactsDao
import com.ralmetia.core.data.SNDatabase
import com.ralmetia.customform.cache.CustomFormRequestDao
import com.ralmetia.disclosure.cache.DisclosurePackageDao
import com.ralmetia.loans.client.data.LoanDao
import com.ralmetia.messages.data.MessagesDao
import com.ralmetia.messages.data.MessagesDatabase
import com.ralmetia.rss.data.RssDao
import com.ralmetia.rss.data.RssDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DatabaseModule {
    /**
     * The start and end versions come from the caller, so the pair passed in provideChatDatabase
     * decides which upgrade this step runs for.
     */
    class Migration1To2(startVersion: Int, endVersion: Int): Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite only accepts a NOT NULL column in ALTER TABLE if it has a DEFAULT, which also
            // fills existing rows. Here, existing messages become not failed (0) and delivered
            // (1).
            database.execSQL("ALTER TABLE ChatMessage ADD COLUMN failed INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE ChatMessage ADD COLUMN delivered INTEGER NOT NULL DEFAULT 1")
            database.execSQL("ALTER TABLE Channel ADD COLUMN lastFailedMessage INTEGER NOT NULL DEFAULT 0")
            // IF NOT EXISTS lets this statement succeed even when the table is already present.
            database.execSQL("CREATE TABLE IF NOT EXISTS LastUpdated(channel_guid TEXT NOT NULL, date INTEGER NOT NULL, PRIMARY KEY(channel_guid))")
        }
    }

    class Migration2To3(startVersion: Int, endVersion: Int): Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing users get empty strings for email and contactType.
            database.execSQL("ALTER TABLE User ADD COLUMN email TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE User ADD COLUMN contactType TEXT NOT NULL DEFAULT ''")
        }
    }

    class Migration3To4(startVersion: Int, endVersion: Int): Migration(startVersion, endVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing messages are marked as non-system and get an empty preview text.
            database.execSQL("ALTER TABLE ChatMessage ADD COLUMN isSystemMessage INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE ChatMessage ADD COLUMN _previewText TEXT NOT NULL DEFAULT ''")
        }
    }

    @Singleton
    @Provides
    fun provideChatDatabase(app: GlobalApplication): ChatDatabase {
        // Room chains these steps as needed. For example, a version-1 file runs all three in
        // order, and a version-3 file runs only Migration3To4. No destructive fallback is set, so
        // an unknown old version makes Room fail on open instead of losing chat data.
        return Room.databaseBuilder(app, ChatDatabase::class.java, "chat_db")
            .addMigrations(Migration1To2(1, 2), Migration2To3(2, 3), Migration3To4(3, 4))
            .build()
    }

    @Singleton
    @Provides
    fun provideSnDatabase(app: GlobalApplication): SNDatabase {
        // When a version change has no migration, this deletes the database's data and recreates
        // it.
        return Room.databaseBuilder(app, SNDatabase::class.java, "ralmetia_room")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    fun provideChatDao(db: ChatDatabase): ChatDao {
        return db.chatDao()
    }

    @Provides
    fun provideAlertDao(db: SNDatabase): DisclosurePackageDao {
        return db.disclosurePackageDao()
    }

    @Provides
    fun provideCoreDao(db: SNDatabase): ContactsDao {
        return db.contactsDao()
    }

    @Provides
    fun provideLedgerDao(db: SNDatabase): CustomFormRequestDao {
        return db.customFormRequestDao()
    }

    @Provides
    fun provideLoanDao(db: SNDatabase): LoanDao {
        return db.loanDao()
    }

    @Singleton
    @Provides
    fun provideMessagesDatabase(app: GlobalApplication): MessagesDatabase {
        return Room.databaseBuilder(app, MessagesDatabase::class.java, "messages_room")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    fun provideMessagesDao(db: MessagesDatabase): MessagesDao {
        // The !! throws a NullPointerException if the accessor returns null, so injection fails
        // instead of handing out null.
        return db.messagesDao()!!
    }

    @Singleton
    @Provides
    fun provideRssDatabase(app: GlobalApplication): RssDatabase {
        // Has no migrations and no fallback, so any schema version change without a matching
        // migration makes Room fail when it opens this file.
        return Room.databaseBuilder(app, RssDatabase::class.java, "rss_room").build()
    }

    @Provides
    fun provideRssDao(db: RssDatabase): RssDao {
        return db.rssDao()
    }
}
