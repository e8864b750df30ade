/*
 * Stores and reads image rows in the SQLite table images through Room, turning each row into an
 * ImageDb and each ImageDb back into bound statement arguments. Writes go through one insertion
 * adapter or one of eleven reusable UPDATE statements that all select rows by name; each is
 * acquired, bound, run inside a transaction and released. Reads either run once on the calling
 * thread, come back as Single sources that query once per subscription, or come back as Flowable
 * sources that query again whenever the images table changes. The column last_modified_timestamp
 * is shared state between them: several updates stamp it, one resets it to 0, and both
 * observeModified and updateImageDetails branch on whether it is 0.
 */
package app.db.image;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Implements the abstract ImageDao against one RoomDatabase. The statement objects and converters
 * are created once per instance and reused by every call, so their lifetime follows the instance.
 * The three methods that delegate to super run the base class logic inside a transaction opened
 * here, so whatever that logic writes commits or rolls back as a unit.
 */
@SuppressWarnings("unchecked")
public final class ImageDaoImpl extends ImageDao {
  /**
   * Every statement, query and transaction in this class goes through this database. The shared
   * statements are built against it in the constructor, so they can only run on it, and its
   * invalidation tracker is what drives the re-runs of the Flowable queries further down.
   */
  public final RoomDatabase __db;

  /**
   * Binds all 22 columns of an ImageDb into the INSERT and is used only by insertAll. Its SQL and
   * its bind method are defined together in the constructor, and the column list and the bind
   * positions must stay in step: moving a column in one without the other shifts every later value
   * into the wrong column.
   */
  public final EntityInsertionAdapter<ImageDb> __insertionAdapterOfImageDb;

  /**
   * Each SharedSQLiteStatement field wraps one fixed UPDATE. acquire hands out a compiled
   * statement, reusing the cached one when it is free, and the caller must hand it back with
   * release; every method here does that in a finally block, so a failing update still returns its
   * statement to the pool.
   */
  public final SharedSQLiteStatement __preparedStmtOfResetToRemotePreview;

  /**
   * Backs updateImageDetails. It is the only shared statement whose WHERE clause has a second
   * condition besides the name, which is what lets locally changed rows keep their values.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateImageDetails;

  /**
   * Backs updatePuzzlePath; it writes one column and stamps nothing, so it is invisible to the
   * timestamp-based queries.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdatePuzzlePath;

  /**
   * Backs updateProgress, which rewrites progress, completion and the modification stamp in one
   * statement, so a single call changes all three together inside one transaction.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  /**
   * Backs updatePreviewPath; besides the path it clears need_generate_preview, so a row leaves
   * observeNeedPreview as soon as its preview is recorded.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdatePreviewPath;

  /**
   * Backs updatePreviewRequest; its SQL binds one timestamp argument into two different columns.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdatePreviewRequest;

  /**
   * Backs updateRewardedWatch, which writes the flag and the modification stamp but leaves
   * progress and completion alone.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateRewardedWatch;

  /**
   * Backs updateUnlockAndId. Together with updateIdAndTimes it is one of the two statements that
   * rewrite id, and neither of them touches last_modified_timestamp.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateUnlockAndId;

  /**
   * Backs updateIdAndTimes, which sets id together with creation_timestamp and unlock_time for
   * every row with the given name.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateIdAndTimes;

  /**
   * Backs updateTimes, which writes the same two time columns as updateIdAndTimes but keeps the
   * id.
   */
  public final SharedSQLiteStatement __preparedStmtOfUpdateTimes;

  /**
   * Backs markNoWatermark. The SQL sets the flag to a fixed 1, and no method in this class sets
   * has_no_watermark back to 0 on a row that already exists.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkNoWatermark;

  /**
   * Turns the Calendar in ImageDb.dailyDate into the text stored in daily_date on insert, and
   * turns that text back into a Calendar on every read; both directions use this one instance.
   */
  public final CalendarConverter calendarConverter = new CalendarConverter();

  /**
   * Used only on the read side, to rebuild the progress set from its stored text. The insert side
   * writes that text with Gson instead, and updateProgress receives it already as a string, so all
   * three paths have to agree on one text form.
   */
  public final IntSetConverter intSetConverter = new IntSetConverter();

  /**
   * Builds the insertion adapter and all eleven shared statements without touching the database.
   * SQL is compiled only when a statement is first acquired, so an error in one of these queries
   * surfaces on the first call that uses it, not during construction.
   */
  public ImageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageDb = new EntityInsertionAdapter<ImageDb>(__db) {
      // createQuery is called when the adapter compiles its statement; the placeholder count in
      // the returned SQL must equal the 22 positions set in bind below.
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a table constraint instead of raising an error, and
        // nullif(?, 0) turns an id of 0 into NULL, so an ImageDb whose id is still 0 is inserted
        // without an explicit id. The column names are listed in the same order as the bind
        // positions.
        return "INSERT OR IGNORE INTO `images` (`id`,`name`,`type`,`path`,`CATEGORY`,`is_local`,`daily_date`,`last_modified_timestamp`,`creation_timestamp`,`rewarded_need_watch`,`is_completed`,`progress`,`preview_path`,`order_number`,`puzzle_path`,`need_generate_preview`,`need_generate_preview_timestamp`,`unlock_time`,`is_hard`,`version`,`is_special`,`has_no_watermark`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per ImageDb by insertAndReturnIdsList, with the same compiled statement
      // rebound for each element. Every one of the 22 positions is set on every call, either to a
      // value or to NULL, so nothing bound for a previous element can carry over into the next.
      @Override
      public void bind(SupportSQLiteStatement stmt, ImageDb value) {
        // Position 1 feeds nullif in the SQL: 0 here means no id, and any other value is stored as
        // given, e.g. 42 stays 42.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.relativePath == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.relativePath);
        }
        if (value.category == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.category);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the read side maps any nonzero value back to true.
        _tmp = value.isLocal ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The converter's text output is what gets stored, not the Calendar itself; when the
        // converter returns null the column is bound as SQL NULL.
        final String _tmp_1 = calendarConverter.fromCalendar(value.dailyDate);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // 0 in last_modified_timestamp means the row is untouched locally. observeModified
        // leaves such rows out, and updateImageDetails only updates such rows.
        stmt.bindLong(8, value.lastModifiedTimestamp);
        // Stored as given; no method in this class derives it, and only updateIdAndTimes and
        // updateTimes overwrite it later.
        stmt.bindLong(9, value.creationTimestamp);
        final int _tmp_2;
        _tmp_2 = value.rewardedNeedWatch ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        // is_completed has three states: true becomes 1, false becomes 0 and null stays NULL.
        // observeIncomplete and observeCategoryIncomplete treat both 0 and NULL as not completed,
        // while observeCompleted and countCompleted only see rows holding 1.
        final Integer _tmp_3;
        if (value.isCompleted == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isCompleted ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        // the progress set is stored as JSON
        final String _tmp_4 = value.progress == null ? null : new Gson().toJson(value.progress);
        // The null check on value.progress just above keeps a missing set as SQL NULL instead of
        // the text null that Gson would produce for a null argument. A new Gson object is built
        // for every row bound.
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        if (value.previewPath == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.previewPath);
        }
        // order_number is a nullable Integer. The read side checks isNull before getInt, so a NULL
        // comes back as null rather than as 0.
        if (value.order == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.order);
        }
        if (value.puzzlePath == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.puzzlePath);
        }
        // need_generate_preview decides whether a freshly inserted row appears in
        // observeNeedPreview from its first emission.
        final int _tmp_5;
        _tmp_5 = value.needGeneratePreview ? 1 : 0;
        stmt.bindLong(16, _tmp_5);
        // On insert this is stored independently of last_modified_timestamp; only
        // updatePreviewRequest later writes the two columns from one value.
        stmt.bindLong(17, value.needGeneratePreviewTimestamp);
        stmt.bindLong(18, value.unlockTime);
        final int _tmp_6;
        _tmp_6 = value.isHard ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        // version is one of the columns updateImageDetails replaces later, but only while the
        // row's last_modified_timestamp is still 0.
        stmt.bindLong(20, value.version);
        final int _tmp_7;
        _tmp_7 = value.isSpecial ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.hasNoWatermark ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
      }
    };
    // Resets completion and progress and sets last_modified_timestamp back to 0. The row then
    // drops out of observeModified and becomes eligible again for updateImageDetails. The
    // match is by name alone, so every row sharing that name is reset.
    this.__preparedStmtOfResetToRemotePreview = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // is_completed is set to 0, not NULL. Both still count as incomplete in observeIncomplete,
        // but the row now holds a definite false; e.g. a completed row with progress [1,2] comes
        // back with is_completed 0, progress NULL and the new preview path.
        final String _query = "UPDATE images SET last_modified_timestamp = 0, is_completed = 0, progress = null, preview_path = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateImageDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Refreshes type, CATEGORY, is_hard, daily_date, version, preview_path and is_special, and
        // leaves progress, completion, path, puzzle_path, unlock_time and id alone. With the extra
        // condition, a row whose last_modified_timestamp is 1700 is skipped and contributes 0 to
        // the returned count.
        final String _query = "UPDATE images SET type = ?, CATEGORY = ?, is_hard = ?, daily_date = ?, version = ?, preview_path = ?, is_special = ? WHERE name = ? AND last_modified_timestamp = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePuzzlePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves last_modified_timestamp alone. The row keeps its place in observeModified
        // and, if that column is still 0, stays open to updateImageDetails.
        final String _query = "UPDATE images SET puzzle_path = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writing progress also stamps last_modified_timestamp. Any non-zero stamp puts the row
        // into observeModified and shields it from updateImageDetails. A stamp of 0 does
        // neither.
        final String _query = "UPDATE images SET progress = ?, last_modified_timestamp = ?, is_completed = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePreviewPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // need_generate_preview is forced to 0 in the same statement, so recording a preview ends
        // the request in one write. The timestamp argument lands in last_modified_timestamp only;
        // need_generate_preview_timestamp keeps whatever updatePreviewRequest last wrote.
        final String _query = "UPDATE images SET preview_path = ?, last_modified_timestamp = ?, need_generate_preview = 0 WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePreviewRequest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Besides the name there are three placeholders: the need flag, its timestamp and
        // last_modified_timestamp, filled in that order by updatePreviewRequest.
        final String _query = "UPDATE images SET need_generate_preview = ?, need_generate_preview_timestamp = ?, last_modified_timestamp = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRewardedWatch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Also stamps last_modified_timestamp, with the same effect on observeModified and
        // updateImageDetails as a progress write.
        final String _query = "UPDATE images SET rewarded_need_watch = ?, last_modified_timestamp = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnlockAndId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changing id moves the row within every list ordered by id DESC, while
        // last_modified_timestamp is left as it was, so the row's place in observeModified does
        // not change.
        final String _query = "UPDATE images SET unlock_time = ?, id = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIdAndTimes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders run id, creation_timestamp, unlock_time, name, while updateIdAndTimes
        // takes its parameters as id, name, creation, unlock; the method reorders them while
        // binding.
        final String _query = "UPDATE images SET id = ?, creation_timestamp = ?, unlock_time = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // unlock_time decides membership in findUnlockableNonBonus, findUnlockableDaily and
        // observeDailyUnlocked, which all test it against 0; e.g. writing 0 to a row whose
        // CATEGORY matches Daily makes it unlockable again and drops it from observeDailyUnlocked.
        final String _query = "UPDATE images SET creation_timestamp = ?, unlock_time = ? WHERE name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkNoWatermark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The flag value is a constant in the SQL, so the statement has a single placeholder, the
        // name.
        final String _query = "UPDATE images SET has_no_watermark = 1 WHERE name = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every element in one transaction and returns one entry per input, in input order: the
   * new row id, or -1 for a row OR IGNORE skipped. For [a, b, c] where b conflicts, the result is
   * [idA, -1, idC]; an empty list commits an empty transaction and returns an empty list.
   */
  @Override
  public List<Long> insertAll(List<ImageDb> images) {
    // Room's guard that throws IllegalStateException when this blocking call is made from a
    // coroutine context inherited from a suspending transaction that the current thread does not
    // hold.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If binding or inserting any element throws, setTransactionSuccessful is skipped and
      // endTransaction in the finally block rolls back every row inserted so far, so the list goes
      // in whole or not at all.
      List<Long> _result = __insertionAdapterOfImageDb.insertAndReturnIdsList(images);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // runs the base implementation inside one transaction
  @Override
  public int unlockDailyImages(List<ImageDb> images) {
    // Android SQLite transactions nest, so writes the base method makes through this object join
    // this transaction and commit or roll back with it. The count comes from super and reaches the
    // caller only after endTransaction in finally has run.
    __db.beginTransaction();
    try {
      // An exception from super skips the success mark, so endTransaction rolls back and the
      // exception reaches the caller without a count.
      final int _result = super.unlockDailyImages(images);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // runs the base implementation inside one transaction
  @Override
  public void scheduleNonDaily(List<ImageDb> images) {
    // Same wrapping as unlockDailyImages. Since nothing is returned, a caller learns of failure only
    // through the exception, after the rollback.
    __db.beginTransaction();
    try {
      super.scheduleNonDaily(images);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // runs the base implementation inside one transaction
  @Override
  public int syncImages(List<ImageDb> images) {
    // Same shape as unlockDailyImages: the count is computed by super and returned only after
    // endTransaction has committed.
    __db.beginTransaction();
    try {
      // Whatever super writes stays unseen by the Flowable queries until the outermost
      // endTransaction, because Room refreshes its invalidation tracker only once no transaction
      // is open.
      final int _result = super.syncImages(images);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the other writes this returns a deferred Single: nothing is bound or run until a
   * subscriber arrives, the work runs on the subscribing thread, and each new subscription runs
   * the update again. The emitted value is the number of rows whose name matched, so a missing
   * name gives 0, not an error.
   */
  @Override
  public Single<Integer> resetToRemotePreview(final String name, final String previewUrl) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired inside the callable, once per run, so a Single that is never
        // subscribed never holds one.
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetToRemotePreview.acquire();
        int _argIndex = 1;
        if (previewUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, previewUrl);
        }
        _argIndex = 2;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        // The transaction opens on whatever thread subscribes; this method applies no scheduler,
        // so the caller chooses that thread.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // release comes after endTransaction in the same finally block, so the statement goes
          // back to the pool on both success and failure.
          __preparedStmtOfResetToRemotePreview.release(_stmt);
        }
      }
    });
  }

  /**
   * Returns the number of rows updated. Because the WHERE clause also requires
   * last_modified_timestamp = 0, a row with the name but a stamp of 1700 is left as is and counts
   * 0, as does a name with no row; two unstamped rows with the same name both change and give 2.
   */
  @Override
  public int updateImageDetails(final String name, final String imageType,
      final String imageCategory, final boolean imageIsHard, final String imageDailyDate,
      final int imageVersion, final String imagePreviewPath, final boolean imageIsSpecial) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageDetails.acquire();
    int _argIndex = 1;
    // Nullable text arguments are bound as SQL NULL. Each placeholder index is set explicitly, so
    // reordering these blocks without their indexes would shift values into the wrong columns.
    if (imageType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imageType);
    }
    _argIndex = 2;
    if (imageCategory == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imageCategory);
    }
    _argIndex = 3;
    final int _tmp;
    _tmp = imageIsHard ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 4;
    // Unlike insertAll, which passes the Calendar through calendarConverter, this takes the stored
    // text directly. Reads later parse it with calendarConverter.toCalendar, so the text has to be
    // in the form that converter reads.
    if (imageDailyDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imageDailyDate);
    }
    _argIndex = 5;
    // The int version is widened to the long that SQLite binding takes, so every int value fits.
    _stmt.bindLong(_argIndex, imageVersion);
    _argIndex = 6;
    // The preview path has no null branch, unlike the other strings here, so callers pass a
    // non-null value.
    _stmt.bindString(_argIndex, imagePreviewPath);
    _argIndex = 7;
    final int _tmp_1;
    _tmp_1 = imageIsSpecial ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 8;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    // Each update runs inside its own transaction; when called from inside one of the base class's
    // transactional methods it nests into that one instead.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateImageDetails.release(_stmt);
    }
  }

  /**
   * Writes only puzzle_path and returns how many rows share the name; a name with no row gives 0,
   * and several rows with one name all change.
   */
  @Override
  public int updatePuzzlePath(final String name, final String puzzlePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePuzzlePath.acquire();
    int _argIndex = 1;
    if (puzzlePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, puzzlePath);
    }
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePuzzlePath.release(_stmt);
    }
  }

  /**
   * Writes progress, the stamp and completion for every row with the name and returns the count.
   * The progress arrives as already serialized text and is stored unchanged; reads pass it through
   * intSetConverter.toIntSet, so it must be in a form that converter accepts.
   */
  @Override
  public int updateProgress(final String name, final String internalProgress,
      final long timestamp, final Boolean completed) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    if (internalProgress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, internalProgress);
    }
    _argIndex = 2;
    // This timestamp decides the order of observeModified, newest first. Writing 0 removes
    // the row from that list and reopens it to updateImageDetails.
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    final Integer _tmp;
    // A null completed is stored as NULL rather than 0; observeIncomplete still lists such a row,
    // but countCompleted does not count it. true becomes 1 and false becomes 0.
    if (completed == null) {
      _tmp = null;
    } else {
      _tmp = completed ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  /**
   * Records a finished preview by writing the path, a stamp in last_modified_timestamp and
   * need_generate_preview = 0 in one statement, and returns the rows changed. A timestamp of 0
   * still clears the request but keeps the row out of observeModified.
   */
  @Override
  public int updatePreviewPath(final String name, final String previewPath, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreviewPath.acquire();
    int _argIndex = 1;
    if (previewPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, previewPath);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePreviewPath.release(_stmt);
    }
  }

  /**
   * The argument order (name, timestamp, need) differs from the SQL, which sets need first. The
   * single timestamp fills both need_generate_preview_timestamp and last_modified_timestamp. For
   * example, passing 5000 stores 5000 in both columns. Passing 0 also resets
   * last_modified_timestamp to 0, which takes the row out of observeModified and reopens
   * it to updateImageDetails. need = false still stamps both columns.
   */
  @Override
  public int updatePreviewRequest(final String name, final long needGeneratePreviewTimestamp,
      final boolean need) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreviewRequest.acquire();
    int _argIndex = 1;
    final int _tmp;
    // need becomes 1 or 0; with need true the row starts appearing in observeNeedPreview once this
    // write commits.
    _tmp = need ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, needGeneratePreviewTimestamp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, needGeneratePreviewTimestamp);
    _argIndex = 4;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePreviewRequest.release(_stmt);
    }
  }

  /**
   * Returns the number of rows changed. The timestamp also becomes last_modified_timestamp, so
   * this moves the row in observeModified just as a progress write does.
   */
  @Override
  public int updateRewardedWatch(final String name, final boolean needRewardedWatch,
      final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRewardedWatch.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = needRewardedWatch ? 1 : 0;
    // The flag is stored as 1 or 0 in rewarded_need_watch; the stamp bound next is what moves the
    // row.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRewardedWatch.release(_stmt);
    }
  }

  /**
   * Sets unlock_time and id on the named rows in one transaction. The row count is discarded, so a
   * name with no row passes silently and the caller cannot tell from this method whether anything
   * changed.
   */
  @Override
  public void updateUnlockAndId(final long unlockTime, final long id, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnlockAndId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, unlockTime);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 3;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      // The changed-row count is dropped here; the method returns normally as long as the
      // statement does not throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnlockAndId.release(_stmt);
    }
  }

  /**
   * Parameters arrive as id, name, creation, unlock but are bound in SQL order id, creation,
   * unlock, name; e.g. updateIdAndTimes(7, "x", 100, 200) sets id 7, creation_timestamp 100 and
   * unlock_time 200 on rows named x.
   */
  @Override
  public void updateIdAndTimes(final long id, final String name, final long creationTimestamp,
      final long unlockTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIdAndTimes.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, creationTimestamp);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, unlockTime);
    _argIndex = 4;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIdAndTimes.release(_stmt);
    }
  }

  /**
   * Same write as updateIdAndTimes without the id: position 1 takes the creation time, position 2
   * the unlock time and position 3 the name. Like the other void updates, it gives no sign of
   * whether a row matched.
   */
  @Override
  public void updateTimes(final String name, final long creationTimestamp, final long unlockTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimes.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, creationTimestamp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, unlockTime);
    _argIndex = 3;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimes.release(_stmt);
    }
  }

  /**
   * Sets has_no_watermark to 1 and returns the rows matched. SQLite counts a matched row even when
   * the flag already held 1, so a repeated call on the same name returns 1 again, not 0.
   */
  @Override
  public int markNoWatermark(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkNoWatermark.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkNoWatermark.release(_stmt);
    }
  }

  /**
   * Emits the first row with that name each time the images table changes, including changes to
   * other rows. When no row matches, the callable returns null, and RxRoom wraps it in a Maybe
   * that completes empty, so that change produces no item instead of a null.
   */
  @Override
  public Flowable<ImageDb> observeByName(final String name) {
    final String _sql = "SELECT * FROM images WHERE name = ?";
    // The query object is bound once here, before any subscriber exists, and reused by every
    // re-run, so the name stays fixed for the lifetime of the returned Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // false means the query runs outside a transaction; the table list tells Room's invalidation
    // tracker which writes trigger a re-run.
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<ImageDb>() {
      @Override
      public ImageDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on every run, so the column order of SELECT *
          // does not matter, and a missing column throws IllegalArgumentException before any row
          // is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // The path column fills relativePath in ImageDb, and order_number below fills order.
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final ImageDb _result;
          // With no ORDER BY, if several rows share the name, which one comes first is up to
          // SQLite; only that one is mapped.
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            // daily_date is read as text first and only then turned into a Calendar by the same
            // converter instance that insertAll writes with.
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            // is_completed is tested for NULL before getInt, because getInt alone would not tell
            // NULL apart from 0 and the third state would be lost.
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgressInternal;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgressInternal = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            // The ImageDb constructor takes every column except id, so id is read separately and
            // assigned to the public field after construction.
            _result = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgressInternal,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.id = _tmpId;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the pooled query when the callable is garbage-collected, not when subscribers
        // cancel; until then the query object stays out of Room's pool.
        _statement.release();
      }
    });
  }

  /**
   * Returns a Single that runs the query once per subscription and emits the mapped row, or fails
   * with EmptyResultSetException when no row has the name. It does not follow later table changes.
   */
  @Override
  public Single<ImageDb> findByName(final String name) {
    final String _sql = "SELECT * FROM images WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // createSingle defers the callable to subscription time, and the name bound above is reused on
    // every subscription.
    return RxRoom.createSingle(new Callable<ImageDb>() {
      @Override
      public ImageDb call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final ImageDb _result;
          if(_cursor.moveToFirst()) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            // The progress text goes through intSetConverter.toIntSet; a row written with progress
            // NULL hands the converter a null string.
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _result = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.id = _tmpId;
          } else {
            _result = null;
          }
          // A missing row becomes an error here instead of null, because an RxJava Single cannot
          // emit null; the message carries the SQL text, not the bound name.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every row, highest id first, and emits a fresh list after each commit that touches
   * images. An empty table gives an empty list, not an error.
   */
  @Override
  public Flowable<List<ImageDb>> observeAll() {
    final String _sql = "SELECT * FROM images ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          // getCount sizes the list up front; the loop still adds exactly one item per row the
          // cursor visits.
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          // Each pass maps the cursor's current row into a new ImageDb; the list holds snapshots,
          // so later writes only show up in the next emission.
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          // A new list is built for every emission and handed to subscribers as is.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists rows whose CATEGORY equals the argument exactly, highest id first. A null argument binds
   * NULL, and CATEGORY = NULL is never true in SQL, so null gives an empty list; = is
   * case-sensitive, unlike the LIKE filters further down.
   */
  @Override
  public Flowable<List<ImageDb>> observeByCategory(final String categoryName) {
    final String _sql = "SELECT * FROM images WHERE CATEGORY = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally runs even when a column lookup throws, so a schema mismatch does
          // not leave the cursor open.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The != 0 test lets negative stamps through too, so a stamp of -5 lists the row, placed after
   * every positive stamp. Rows with equal stamps come back in an order SQLite chooses.
   */
  @Override
  public Flowable<List<ImageDb>> observeModified() {
    // Filter and sort both use last_modified_timestamp, so a write that stamps it moves the row;
    // e.g. a progress write at 2000 places that row ahead of one stamped 1500.
    final String _sql = "SELECT * FROM images WHERE last_modified_timestamp != 0 ORDER BY last_modified_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * count(*) yields one row, so the Single emits the number of rows with is_completed = 1, which
   * is 0 when there are none; rows holding 0 or NULL are not counted. It runs once per
   * subscription and does not follow table changes.
   */
  @Override
  public Single<Integer> countCompleted() {
    final String _sql = "SELECT count(*) FROM images WHERE is_completed = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The count sits in column 0 of the single result row, read by position since the column
          // has no name to look up.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists rows with is_completed = 1 and re-emits on every change to images. With no ORDER BY the
   * order is whatever SQLite returns.
   */
  @Override
  public Flowable<List<ImageDb>> observeCompleted() {
    final String _sql = "SELECT * FROM images WHERE is_completed = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Rows enter this list when need_generate_preview is 1, set through insertAll or
   * updatePreviewRequest, and leave it when updatePreviewPath records the preview, because that
   * statement resets the flag.
   */
  @Override
  public Flowable<List<ImageDb>> observeNeedPreview() {
    final String _sql = "SELECT * FROM images WHERE need_generate_preview = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * NULL != 1 is NULL in SQL, not true, so without IS NULL rows whose completion was never set
   * would vanish from this list. With it, is_completed values 0, NULL and 1 give two rows.
   */
  @Override
  public Flowable<List<ImageDb>> observeIncomplete() {
    final String _sql = "SELECT * FROM images WHERE is_completed != 1 OR is_completed IS NULL ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The parentheses keep the completion test inside the category filter. Without them AND binds
   * tighter than OR, and rows with NULL completion from every category would be included.
   */
  @Override
  public Flowable<List<ImageDb>> observeCategoryIncomplete(final String categoryName) {
    final String _sql = "SELECT * FROM images WHERE CATEGORY = ? AND (is_completed != 1 OR is_completed IS NULL) ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LIKE with no % or _ compares the whole string and ignores ASCII case, so this drops rows named
   * Daily, daily or DAILY but keeps Daily2. A NULL name makes the test NULL, so such rows are
   * dropped too.
   */
  @Override
  public Flowable<List<ImageDb>> observeHard() {
    final String _sql = "SELECT * FROM images WHERE is_hard = 1 AND name NOT LIKE 'Daily' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Combines the observeHard filter with the incomplete test from observeIncomplete, grouped in
   * parentheses for the same AND-before-OR reason as observeCategoryIncomplete.
   */
  @Override
  public Flowable<List<ImageDb>> observeHardIncomplete() {
    final String _sql = "SELECT * FROM images WHERE is_hard = 1 AND name NOT LIKE 'Daily' AND (is_completed != 1 OR is_completed IS NULL) ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs on the calling thread and returns a plain list once, with no observation of later
   * changes. Only rows with unlock_time 0 are returned, and a NULL CATEGORY makes NOT LIKE yield
   * NULL, so rows with categories Bonus, bonus or NULL are all left out.
   */
  @Override
  public List<ImageDb> findUnlockableNonBonus() {
    final String _sql = "SELECT * FROM images WHERE unlock_time = 0 AND CATEGORY NOT LIKE 'Bonus'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
      final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
      final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
      final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
      final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
      final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
      final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
      final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
      final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
      final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageDb _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final boolean _tmpIsLocal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _tmpIsLocal = _tmp != 0;
        final String _tmpDailyDate;
        _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
        final Calendar _tmpDailyDate_1;
        _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
        final long _tmpLastModifiedTimestamp;
        _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        final boolean _tmpRewardedNeedWatch;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
        _tmpRewardedNeedWatch = _tmp_1 != 0;
        final Boolean _tmpIsCompleted;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
        }
        _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
        final Set<Integer> _tmpProgress;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
        _tmpProgress = intSetConverter.toIntSet(_tmp_3);
        final String _tmpPreviewPath;
        _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
        final Integer _tmpOrderNumber;
        if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
          _tmpOrderNumber = null;
        } else {
          _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        }
        final String _tmpPuzzlePath;
        _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
        final boolean _tmpNeedGeneratePreview;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
        _tmpNeedGeneratePreview = _tmp_4 != 0;
        final long _tmpNeedGeneratePreviewTimestamp;
        _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
        final long _tmpUnlockTime;
        _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
        final boolean _tmpIsHard;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
        _tmpIsHard = _tmp_5 != 0;
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final boolean _tmpIsSpecial;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
        _tmpIsSpecial = _tmp_6 != 0;
        final boolean _tmpHasNoWatermark;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
        _tmpHasNoWatermark = _tmp_7 != 0;
        _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released right after the cursor closes, unlike the reactive queries above,
      // which release it only when their callable is finalized.
      _statement.release();
    }
  }

  /**
   * Returns, once and on the calling thread, rows whose CATEGORY matches Daily ignoring ASCII case
   * and whose unlock_time is still 0; the filter is on CATEGORY, not on name as in observeHard.
   */
  @Override
  public List<ImageDb> findUnlockableDaily() {
    final String _sql = "SELECT * FROM images WHERE CATEGORY LIKE 'Daily' AND unlock_time = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
      final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
      final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
      final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
      final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
      final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
      final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
      final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
      final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
      final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
      final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
      final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ImageDb _item;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpRelativePath;
        _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final boolean _tmpIsLocal;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
        _tmpIsLocal = _tmp != 0;
        final String _tmpDailyDate;
        _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
        final Calendar _tmpDailyDate_1;
        _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
        final long _tmpLastModifiedTimestamp;
        _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
        final long _tmpCreationTimestamp;
        _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
        final boolean _tmpRewardedNeedWatch;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
        _tmpRewardedNeedWatch = _tmp_1 != 0;
        final Boolean _tmpIsCompleted;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
        }
        _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
        final Set<Integer> _tmpProgress;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
        _tmpProgress = intSetConverter.toIntSet(_tmp_3);
        final String _tmpPreviewPath;
        _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
        final Integer _tmpOrderNumber;
        if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
          _tmpOrderNumber = null;
        } else {
          _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
        }
        final String _tmpPuzzlePath;
        _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
        final boolean _tmpNeedGeneratePreview;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
        _tmpNeedGeneratePreview = _tmp_4 != 0;
        final long _tmpNeedGeneratePreviewTimestamp;
        _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
        final long _tmpUnlockTime;
        _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
        final boolean _tmpIsHard;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
        _tmpIsHard = _tmp_5 != 0;
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final boolean _tmpIsSpecial;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
        _tmpIsSpecial = _tmp_6 != 0;
        final boolean _tmpHasNoWatermark;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
        _tmpHasNoWatermark = _tmp_7 != 0;
        _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists rows whose CATEGORY matches Daily ignoring ASCII case and whose unlock_time is nonzero,
   * highest id first. Within that category it is the counterpart of findUnlockableDaily, and a row
   * moves between the two whenever its unlock_time is written to or from 0.
   */
  @Override
  public Flowable<List<ImageDb>> observeDailyUnlocked() {
    final String _sql = "SELECT * FROM images WHERE CATEGORY LIKE 'Daily' AND unlock_time != 0 ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"images"}, new Callable<List<ImageDb>>() {
      @Override
      public List<ImageDb> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelativePath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "CATEGORY");
          final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "is_local");
          final int _cursorIndexOfDailyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_date");
          final int _cursorIndexOfLastModifiedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_timestamp");
          final int _cursorIndexOfCreationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
          final int _cursorIndexOfRewardedNeedWatch = CursorUtil.getColumnIndexOrThrow(_cursor, "rewarded_need_watch");
          final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_completed");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfPreviewPath = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_path");
          final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
          final int _cursorIndexOfPuzzlePath = CursorUtil.getColumnIndexOrThrow(_cursor, "puzzle_path");
          final int _cursorIndexOfNeedGeneratePreview = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview");
          final int _cursorIndexOfNeedGeneratePreviewTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "need_generate_preview_timestamp");
          final int _cursorIndexOfUnlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "unlock_time");
          final int _cursorIndexOfIsHard = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hard");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsSpecial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_special");
          final int _cursorIndexOfHasNoWatermark = CursorUtil.getColumnIndexOrThrow(_cursor, "has_no_watermark");
          final List<ImageDb> _result = new ArrayList<ImageDb>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageDb _item;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpRelativePath;
            _tmpRelativePath = _cursor.getString(_cursorIndexOfRelativePath);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final boolean _tmpIsLocal;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLocal);
            _tmpIsLocal = _tmp != 0;
            final String _tmpDailyDate;
            _tmpDailyDate = _cursor.getString(_cursorIndexOfDailyDate);
            final Calendar _tmpDailyDate_1;
            _tmpDailyDate_1 = calendarConverter.toCalendar(_tmpDailyDate);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            final long _tmpCreationTimestamp;
            _tmpCreationTimestamp = _cursor.getLong(_cursorIndexOfCreationTimestamp);
            final boolean _tmpRewardedNeedWatch;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfRewardedNeedWatch);
            _tmpRewardedNeedWatch = _tmp_1 != 0;
            final Boolean _tmpIsCompleted;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsCompleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsCompleted);
            }
            _tmpIsCompleted = _tmp_2 == null ? null : _tmp_2 != 0;
            final Set<Integer> _tmpProgress;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfProgress);
            _tmpProgress = intSetConverter.toIntSet(_tmp_3);
            final String _tmpPreviewPath;
            _tmpPreviewPath = _cursor.getString(_cursorIndexOfPreviewPath);
            final Integer _tmpOrderNumber;
            if (_cursor.isNull(_cursorIndexOfOrderNumber)) {
              _tmpOrderNumber = null;
            } else {
              _tmpOrderNumber = _cursor.getInt(_cursorIndexOfOrderNumber);
            }
            final String _tmpPuzzlePath;
            _tmpPuzzlePath = _cursor.getString(_cursorIndexOfPuzzlePath);
            final boolean _tmpNeedGeneratePreview;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfNeedGeneratePreview);
            _tmpNeedGeneratePreview = _tmp_4 != 0;
            final long _tmpNeedGeneratePreviewTimestamp;
            _tmpNeedGeneratePreviewTimestamp = _cursor.getLong(_cursorIndexOfNeedGeneratePreviewTimestamp);
            final long _tmpUnlockTime;
            _tmpUnlockTime = _cursor.getLong(_cursorIndexOfUnlockTime);
            final boolean _tmpIsHard;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsHard);
            _tmpIsHard = _tmp_5 != 0;
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsSpecial;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsSpecial);
            _tmpIsSpecial = _tmp_6 != 0;
            final boolean _tmpHasNoWatermark;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasNoWatermark);
            _tmpHasNoWatermark = _tmp_7 != 0;
            _item = new ImageDb(_tmpName,_tmpType,_tmpRelativePath,_tmpCategory,_tmpIsLocal,_tmpDailyDate_1,_tmpLastModifiedTimestamp,_tmpCreationTimestamp,_tmpRewardedNeedWatch,_tmpIsCompleted,_tmpProgress,_tmpPreviewPath,_tmpOrderNumber,_tmpPuzzlePath,_tmpNeedGeneratePreview,_tmpNeedGeneratePreviewTimestamp,_tmpUnlockTime,_tmpIsHard,_tmpVersion,_tmpIsSpecial,_tmpHasNoWatermark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts every row on the calling thread and returns the number directly; an empty table gives
   * 0.
   */
  @Override
  public int countAll() {
    final String _sql = "SELECT count(*) FROM images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the largest id on the calling thread. On an empty table MAX(id) yields one row holding
   * NULL, and the result is whatever getLong reads for that NULL.
   */
  @Override
  public long findMaxId() {
    final String _sql = "SELECT MAX(id) FROM images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
