/*
 * Implements the app's Room database at schema version 1, with four cache tables. createOpenHelper
 * hands RoomOpenHelper a delegate that creates the tables and indices on first open and drops them
 * on a destructive migration. On each open the delegate checks every table on disk against the
 * columns and indices expected here and reports the first mismatch with both descriptions. Each
 * DAO getter creates its instance lazily, once, with double-checked locking on a volatile field.
 * The TABLES array is shared by dropping, clearing and invalidation tracking, so a new table must
 * be listed there as well as created and validated.
 */
package com.ralmetia.core.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.ralmetia.contact.serialization.ContactsDao;
import com.ralmetia.contact.serialization.ContactsDaoImpl;
import com.ralmetia.customform.cache.CustomFormRequestDao;
import com.ralmetia.customform.cache.CustomFormRequestDao2;
import com.ralmetia.disclosure.cache.DisclosurePackageDao;
import com.ralmetia.disclosure.cache.DisclosurePackageDaoImpl;
import com.ralmetia.loans.client.data.LoanDao;
import com.ralmetia.loans.client.data.LoanDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Cache database at schema version 1 (DatabaseModule falls back to a destructive migration on any
 * other version): contacts, loans, custom form requests and disclosure packages.
 */
public final class SNDatabase_Impl extends SNDatabase {
  /**
   * Volatile so that a DAO built inside the synchronized block is seen fully constructed by
   * threads that read the field without taking the lock.
   */
  private volatile ContactsDao _contactsDao;

  private volatile LoanDao _loanDao;

  private volatile CustomFormRequestDao _customFormRequestDao;

  private volatile DisclosurePackageDao _disclosurePackageDao;

  /**
   * The one list of table names for dropping, clearing and change tracking; with no foreign keys
   * declared, the order of deletion has no effect.
   */
  private static final String[] TABLES = {"contacts", "loans", "custom_form_requests", "disclosure_packages"};

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version the open helper compares against the
    // file's version.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Composite primary key: the same id may be stored once for each contactType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`page` INTEGER NOT NULL, `contact` TEXT NOT NULL, `id` TEXT NOT NULL, `contactType` TEXT NOT NULL, `name` TEXT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `lastActivity` TEXT NOT NULL, `typeOrder` INTEGER NOT NULL, `isDivider` INTEGER NOT NULL, PRIMARY KEY(`id`, `contactType`))");
        // The autoincrement id is only a row key; a loan is unique by its loanId and type through
        // the index created below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `loans` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `abstractLoan` TEXT NOT NULL, `loanId` TEXT NOT NULL, `type` INTEGER NOT NULL, `searchText` TEXT NOT NULL)");
        // Keyed by guid; a request may have no loan or no contact, so both links are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_form_requests` (`request_data` TEXT NOT NULL, `guid` TEXT NOT NULL, `loan_guid` TEXT, `contact_guid` TEXT, PRIMARY KEY(`guid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `disclosure_packages` (`disclosurePackage` TEXT NOT NULL, `guid` TEXT NOT NULL, `loanGuid` TEXT, PRIMARY KEY(`guid`))");
        // Unique, so a second row with the same loanId and type conflicts and the DAO's conflict
        // strategy decides the outcome.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_loans_loanId_type` ON `loans` (`loanId`, `type`)");
        // Plain (non-unique) indices for lookups by loan or by contact; many rows may share a
        // value.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_form_requests_loan_guid` ON `custom_form_requests` (`loan_guid`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_form_requests_contact_guid` ON `custom_form_requests` (`contact_guid`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_disclosure_packages_loanGuid` ON `disclosure_packages` (`loanGuid`)");
        // The master table holds the identity hash that later opens compare with the hash passed
        // to the open helper below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b61ef15a2acbf539f25f61099088ce8d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS keeps the drop from failing for a table that was never created.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // The callback list is null when none were added when the database was built, hence the
        // check before each loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks are told only after every table is gone; the tables are recreated
            // afterwards.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and change tracking is set up on it before callbacks run, so
        // their onOpen sees a ready database.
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

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step and removes triggers that keep full-text tables in sync.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, type, notNull, primary-key position, default, origin). Position 0
        // means not in the key; id is 1 and contactType is 2, matching PRIMARY KEY(`id`,
        // `contactType`).
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(11);
        _columnsContacts.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("contact", new TableInfo.Column("contact", "TEXT", true, 0, null, 1));
        _columnsContacts.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsContacts.put("contactType", new TableInfo.Column("contactType", "TEXT", true, 2, null, 1));
        _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsContacts.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0, null, 1));
        _columnsContacts.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0, null, 1));
        _columnsContacts.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsContacts.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", true, 0, null, 1));
        _columnsContacts.put("typeOrder", new TableInfo.Column("typeOrder", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("isDivider", new TableInfo.Column("isDivider", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        // Reads the table as it exists in the file, so any difference from the expected shape
        // fails the equality check.
        final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
        if (! _infoContacts.equals(_existingContacts)) {
          // An invalid result stops the open and names the entity class with the expected and
          // found descriptions.
          return new RoomOpenHelper.ValidationResult(false, "contacts(com.ralmetia.contacts.ContactEntity).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        final HashMap<String, TableInfo.Column> _columnsLoans = new HashMap<String, TableInfo.Column>(5);
        // Only id has a key position, matching its INTEGER PRIMARY KEY declaration.
        _columnsLoans.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLoans.put("abstractLoan", new TableInfo.Column("abstractLoan", "TEXT", true, 0, null, 1));
        _columnsLoans.put("loanId", new TableInfo.Column("loanId", "TEXT", true, 0, null, 1));
        _columnsLoans.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("searchText", new TableInfo.Column("searchText", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoans = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoans = new HashSet<TableInfo.Index>(1);
        // The true flag marks the index unique, matching CREATE UNIQUE INDEX above.
        _indicesLoans.add(new TableInfo.Index("index_loans_loanId_type", true, Arrays.asList("loanId", "type")));
        final TableInfo _infoLoans = new TableInfo("loans", _columnsLoans, _foreignKeysLoans, _indicesLoans);
        final TableInfo _existingLoans = TableInfo.read(_db, "loans");
        if (! _infoLoans.equals(_existingLoans)) {
          return new RoomOpenHelper.ValidationResult(false, "loans(com.ralmetia.loans.client.model.LoanEntity).\n"
                  + " Expected:\n" + _infoLoans + "\n"
                  + " Found:\n" + _existingLoans);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomFormRequests = new HashMap<String, TableInfo.Column>(4);
        _columnsCustomFormRequests.put("request_data", new TableInfo.Column("request_data", "TEXT", true, 0, null, 1));
        _columnsCustomFormRequests.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
        // notNull is false here because loan_guid was declared without NOT NULL.
        _columnsCustomFormRequests.put("loan_guid", new TableInfo.Column("loan_guid", "TEXT", false, 0, null, 1));
        _columnsCustomFormRequests.put("contact_guid", new TableInfo.Column("contact_guid", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomFormRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomFormRequests = new HashSet<TableInfo.Index>(2);
        // false marks a non-unique index.
        _indicesCustomFormRequests.add(new TableInfo.Index("index_custom_form_requests_loan_guid", false, Arrays.asList("loan_guid")));
        _indicesCustomFormRequests.add(new TableInfo.Index("index_custom_form_requests_contact_guid", false, Arrays.asList("contact_guid")));
        final TableInfo _infoCustomFormRequests = new TableInfo("custom_form_requests", _columnsCustomFormRequests, _foreignKeysCustomFormRequests, _indicesCustomFormRequests);
        final TableInfo _existingCustomFormRequests = TableInfo.read(_db, "custom_form_requests");
        if (! _infoCustomFormRequests.equals(_existingCustomFormRequests)) {
          return new RoomOpenHelper.ValidationResult(false, "custom_form_requests(com.ralmetia.customform.CustomFormRequestEntity).\n"
                  + " Expected:\n" + _infoCustomFormRequests + "\n"
                  + " Found:\n" + _existingCustomFormRequests);
        }
        final HashMap<String, TableInfo.Column> _columnsDisclosurePackages = new HashMap<String, TableInfo.Column>(3);
        _columnsDisclosurePackages.put("disclosurePackage", new TableInfo.Column("disclosurePackage", "TEXT", true, 0, null, 1));
        _columnsDisclosurePackages.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, 1));
        _columnsDisclosurePackages.put("loanGuid", new TableInfo.Column("loanGuid", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDisclosurePackages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDisclosurePackages = new HashSet<TableInfo.Index>(1);
        _indicesDisclosurePackages.add(new TableInfo.Index("index_disclosure_packages_loanGuid", false, Arrays.asList("loanGuid")));
        final TableInfo _infoDisclosurePackages = new TableInfo("disclosure_packages", _columnsDisclosurePackages, _foreignKeysDisclosurePackages, _indicesDisclosurePackages);
        final TableInfo _existingDisclosurePackages = TableInfo.read(_db, "disclosure_packages");
        if (! _infoDisclosurePackages.equals(_existingDisclosurePackages)) {
          return new RoomOpenHelper.ValidationResult(false, "disclosure_packages(com.ralmetia.disclosure.cache.DisclosurePackageEntity).\n"
                  + " Expected:\n" + _infoDisclosurePackages + "\n"
                  + " Found:\n" + _existingDisclosurePackages);
        }
        // Reached only when all four tables pass; they are checked in order and the first mismatch
        // returns early.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b61ef15a2acbf539f25f61099088ce8d", "1c267fcabef7fa1a011a5d5d5c6f863b");
    // Wires the delegate into the SQLite configuration under the configured database name; the
    // configured factory builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text shadow tables and no views, so both maps are empty and the tracker watches just
    // the four tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless main-thread queries were allowed when the database
    // was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // In finally so a failed delete still ends the transaction and rolls back; the checkpoint
      // and vacuum then run either way.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file so VACUUM can shrink it; the
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ContactsDao contactsDao() {
    // Fast path: once created, the DAO is returned without locking.
    if (_contactsDao != null) {
      return _contactsDao;
    } else {
      // The second null check inside the lock covers another thread that created the DAO between
      // the first check and taking the lock.
      synchronized(this) {
        if(_contactsDao == null) {
          _contactsDao = new ContactsDaoImpl(this);
        }
        return _contactsDao;
      }
    }
  }

  @Override
  public LoanDao loanDao() {
    if (_loanDao != null) {
      return _loanDao;
    } else {
      synchronized(this) {
        if(_loanDao == null) {
          _loanDao = new LoanDaoImpl(this);
        }
        return _loanDao;
      }
    }
  }

  @Override
  public CustomFormRequestDao customFormRequestDao() {
    if (_customFormRequestDao != null) {
      return _customFormRequestDao;
    } else {
      synchronized(this) {
        if(_customFormRequestDao == null) {
          // Built once like the other DAOs; this class is the implementation returned for the
          // custom form request DAO.
          _customFormRequestDao = new CustomFormRequestDao2(this);
        }
        return _customFormRequestDao;
      }
    }
  }

  @Override
  public DisclosurePackageDao disclosurePackageDao() {
    if (_disclosurePackageDao != null) {
      return _disclosurePackageDao;
    } else {
      synchronized(this) {
        if(_disclosurePackageDao == null) {
          _disclosurePackageDao = new DisclosurePackageDaoImpl(this);
        }
        return _disclosurePackageDao;
      }
    }
  }
}
