/*
 * Supplies Room with the concrete PaintDatabase. It builds the SQLite open helper whose callback
 * creates, migrates and validates the single images table at schema version 11. It also sets up
 * change tracking on that table, clears the table on request and hands out one ImageDao per
 * database. Room calls createOpenHelper and createInvalidationTracker while building the database.
 * The callback methods run as SQLite opens the file: onCreate only for a new file, and the
 * migration hooks only when the stored version differs from 11.
 */
package com.mitalix.pbn.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.image.ImageDao;
import app.db.image.ImageDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * What Room 2.2.5's processor writes for PaintDatabase (version 11, table images); Room.databaseBuilder
 * finds it by name. The identity hashes are the ones Room computes for this schema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaintDatabase_Impl extends PaintDatabase {
  // volatile, so a DAO written under the lock in imageDao is visible to threads that read it
  // without the lock.
  private volatile ImageDao _imageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 11 is the schema version. Raising it needs a matching migration in the builder's list, or
    // opening an older file fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL columns here must be exactly those that onValidateSchema marks notNull
        // true. The two lists change together, or validation rejects a migrated table that was
        // built to this SQL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT, `path` TEXT, `CATEGORY` TEXT, `is_local` INTEGER NOT NULL, `daily_date` TEXT, `last_modified_timestamp` INTEGER NOT NULL, `creation_timestamp` INTEGER NOT NULL, `rewarded_need_watch` INTEGER NOT NULL, `is_completed` INTEGER, `progress` TEXT, `preview_path` TEXT, `order_number` INTEGER, `puzzle_path` TEXT, `need_generate_preview` INTEGER NOT NULL, `need_generate_preview_timestamp` INTEGER NOT NULL, `unlock_time` INTEGER NOT NULL, `is_hard` INTEGER NOT NULL, `version` INTEGER NOT NULL, `is_special` INTEGER NOT NULL, `has_no_watermark` INTEGER NOT NULL)");
        // The index is unique, so no two rows can share a name.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_images_name` ON `images` (`name`)");
        // room_master_table keeps the schema's identity hash in the row with id 42. On open, Room
        // compares it with the hash it expects, which catches a schema change made without a
        // version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2167bd47d65bb037c9b5a4c1f74f089')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room runs this on a destructive migration and then recreates the table with
        // createAllTables. The registered callbacks are told of the migration after the drop.
        _db.execSQL("DROP TABLE IF EXISTS `images`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only for a new file, after createAllTables, so callbacks see the empty table.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before invalidation tracking starts, because tracking uses it.
        // Callbacks run last, so they see a database that is ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before any migration, Room removes its full-text-search sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration the table must hold exactly the entity's columns and index.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity is 22, the number of expected columns.
        final HashMap<String, TableInfo.Column> _columnsImages = new HashMap<String, TableInfo.Column>(22);
        // In each Column the boolean is notNull and the int is the position in the primary key,
        // which is 1 for id and 0 for every other column. The null is the default value.
        _columnsImages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("CATEGORY", new TableInfo.Column("CATEGORY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("is_local", new TableInfo.Column("is_local", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("daily_date", new TableInfo.Column("daily_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("last_modified_timestamp", new TableInfo.Column("last_modified_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("rewarded_need_watch", new TableInfo.Column("rewarded_need_watch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("progress", new TableInfo.Column("progress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("preview_path", new TableInfo.Column("preview_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("order_number", new TableInfo.Column("order_number", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("puzzle_path", new TableInfo.Column("puzzle_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("need_generate_preview", new TableInfo.Column("need_generate_preview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("need_generate_preview_timestamp", new TableInfo.Column("need_generate_preview_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("unlock_time", new TableInfo.Column("unlock_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("is_hard", new TableInfo.Column("is_hard", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("is_special", new TableInfo.Column("is_special", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImages.put("has_no_watermark", new TableInfo.Column("has_no_watermark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImages = new HashSet<TableInfo.Index>(1);
        _indicesImages.add(new TableInfo.Index("index_images_name", true, Arrays.asList("name")));
        final TableInfo _infoImages = new TableInfo("images", _columnsImages, _foreignKeysImages, _indicesImages);
        // TableInfo.read collects the table's real columns, foreign keys and indices from the open
        // database. equals then compares them with the expected shape, so a migration that leaves
        // an extra column or drops the index on name fails here.
        final TableInfo _existingImages = TableInfo.read(_db, "images");
        if (! _infoImages.equals(_existingImages)) {
          // A false result stops Room from opening the database and reports this message with both
          // schemas.
          return new RoomOpenHelper.ValidationResult(false, "images(app.db.image.ImageDb).\n"
                  + " Expected:\n" + _infoImages + "\n"
                  + " Found:\n" + _existingImages);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d2167bd47d65bb037c9b5a4c1f74f089", "ddbaaffcb04826b1a8634fc313b5fb0e");
    // The helper uses the file name and helper factory from the builder's configuration, with the
    // Room callback above attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only "images" is watched, and observers hear of
    // changes to that table alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "images");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, so a failure leaves every row in place.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `images`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint runs. VACUUM runs only when no outer
      // transaction is still open, since VACUUM cannot run inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImageDao imageDao() {
    // Double-checked locking. The first check skips the lock once the DAO exists, and the second
    // check, under the lock, stops two threads from each creating one.
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new ImageDaoImpl(this);
        }
        return _imageDao;
      }
    }
  }
}
