/*
 * Reads and writes Session objects in the Session table of a Room database. Each object is turned
 * into the 17 positional parameters of an insert or update, and each cursor row is turned back
 * into a Session. The write paths (inert, update and both deletes) each run one statement inside
 * their own transaction and return a row id or an affected-row count. The read paths all run
 * SELECT * and map columns by name: both query overloads return a Maybe that runs when subscribed,
 * listen and listenAll return Flowables that run again after changes to the Session table, and
 * queryAll reads at once. The state and vice file fields pass through two converter instances
 * shared by every bind and every read, so readers decode the same text form that bind stores.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set in the constructor, so one instance keeps the same database,
 * adapters and converters for its whole life.
 */
@SuppressWarnings("unchecked")
public final class SessionDao_Impl implements SessionDao {
  /**
   * Every statement, transaction and cursor in this class goes through this database, and so does
   * the table-change tracking that listen and listenAll rely on.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Session. Its SQL uses INSERT OR REPLACE, so a row that clashes with a
   * uniqueness constraint is removed and the new row is written, instead of the insert failing.
   */
  private final EntityInsertionAdapter<Session> __insertionAdapterOfSession;

  /**
   * Delete by entity: only pkg and version are read from the passed Session, and all its other
   * fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Session> __deletionAdapterOfSession;

  /**
   * Rewrites every column of the row whose pkg and version equal the Session's own. OR ABORT makes
   * a constraint clash fail the statement rather than replace a row.
   */
  private final EntityDeletionOrUpdateAdapter<Session> __updateAdapterOfSession;

  /**
   * One reusable DELETE for delete(String, long); it is acquired and released around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Turns the Session state into the text kept in the state column and back again; this one
   * instance serves every bind and every read in the class.
   */
  private final Session.StatusConverter __statusConverter = new Session.StatusConverter();

  /**
   * Turns the vice file into the text kept in the viceFile column and back, shared in the same way
   * as the status converter.
   */
  private final Session.FileConverter __fileConverter = new Session.FileConverter();

  /**
   * Each adapter only holds its SQL text and its bind logic. The indices in each bind method must
   * line up with the column order in the matching SQL string.
   */
  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSession = new EntityInsertionAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // Seventeen columns and seventeen placeholders: index n in bind below fills the nth column
        // named here, so adding or reordering a column means changing both.
        return "INSERT OR REPLACE INTO `Session` (`name`,`state`,`versionName`,`type`,`currentSize`,`totalSize`,`splitPosition`,`errorCode`,`errorDes`,`errorMsg`,`viceFile`,`createdTime`,`duration`,`beyondQueue`,`pkg`,`version`,`ID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        // bindString is never handed null; a null name is stored as SQL NULL through bindNull
        // instead.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // The state is stored as the converter's text, and a null from the converter becomes NULL
        // in the column.
        final String _tmp = __statusConverter.toValue(value.getState());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersionName());
        }
        // Numeric fields are bound as 64-bit integers; int getters widen without loss.
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getCurrentSize());
        stmt.bindLong(6, value.getTotalSize());
        stmt.bindLong(7, value.getSplitPosition());
        stmt.bindLong(8, value.getErrorCode());
        if (value.getErrorDes() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getErrorDes());
        }
        if (value.getErrorMsg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getErrorMsg());
        }
        // The vice file is saved in the converter's string form, or as NULL when the converter
        // returns null.
        final String _tmp_1 = __fileConverter.toValue(value.getViceFile());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        stmt.bindLong(12, value.getCreatedTime());
        stmt.bindLong(13, value.getDuration());
        stmt.bindLong(14, value.getBeyondQueue());
        if (value.getPkg() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPkg());
        }
        stmt.bindLong(16, value.getVersion());
        // ID is written from the object as well, so an insert keeps whatever ID the Session
        // carries; no value is picked here.
        stmt.bindLong(17, value.getID());
      }
    };
    this.__deletionAdapterOfSession = new EntityDeletionOrUpdateAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is pkg and parameter 2 is version; a row is removed only when both match.
        return "DELETE FROM `Session` WHERE `pkg` = ? AND `version` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        // A null pkg binds NULL, and pkg = NULL is never true in SQL, so a Session with a null pkg
        // deletes nothing.
        if (value.getPkg() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPkg());
        }
        stmt.bindLong(2, value.getVersion());
      }
    };
    this.__updateAdapterOfSession = new EntityDeletionOrUpdateAdapter<Session>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1–17 carry the new values and 18–19 locate the row. Both come from the same
        // Session, so this statement cannot change a row's pkg or version.
        return "UPDATE OR ABORT `Session` SET `name` = ?,`state` = ?,`versionName` = ?,`type` = ?,`currentSize` = ?,`totalSize` = ?,`splitPosition` = ?,`errorCode` = ?,`errorDes` = ?,`errorMsg` = ?,`viceFile` = ?,`createdTime` = ?,`duration` = ?,`beyondQueue` = ?,`pkg` = ?,`version` = ?,`ID` = ? WHERE `pkg` = ? AND `version` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Session value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final String _tmp = __statusConverter.toValue(value.getState());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersionName());
        }
        stmt.bindLong(4, value.getType());
        stmt.bindLong(5, value.getCurrentSize());
        stmt.bindLong(6, value.getTotalSize());
        stmt.bindLong(7, value.getSplitPosition());
        stmt.bindLong(8, value.getErrorCode());
        if (value.getErrorDes() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getErrorDes());
        }
        if (value.getErrorMsg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getErrorMsg());
        }
        final String _tmp_1 = __fileConverter.toValue(value.getViceFile());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        stmt.bindLong(12, value.getCreatedTime());
        stmt.bindLong(13, value.getDuration());
        stmt.bindLong(14, value.getBeyondQueue());
        if (value.getPkg() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPkg());
        }
        stmt.bindLong(16, value.getVersion());
        stmt.bindLong(17, value.getID());
        // The WHERE key reuses the object's current pkg and version. Example: a Session with pkg
        // "a.b" and version 12 binds "a.b" at 15 and 18 and 12 at 16 and 19, so only the row
        // already keyed (a.b, 12) is touched; when no such row exists, handle returns 0.
        if (value.getPkg() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPkg());
        }
        stmt.bindLong(19, value.getVersion());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same condition as the entity delete adapter, but bound from plain arguments, so callers
        // need no Session object.
        final String _query = "DELETE FROM Session WHERE pkg=? and version=?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one Session in its own transaction and returns the row id that SQLite
   * reports for the written row.
   */
  @Override
  public long inert(final Session session) {
    // Room check that rejects this blocking call when it is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSession.insertAndReturnId(session);
      // Marking success before endTransaction is what commits. If insertAndReturnId throws,
      // endTransaction runs without the mark and the insert is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the count of rows removed, which is 0 when no row has the Session's pkg and version.
   */
  @Override
  public int delete(final Session session) {
    __db.assertNotSuspendingTransaction();
    // The count starts at zero and has handle's result added, so with one entity it equals that
    // one result.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfSession.handle(session);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were rewritten. A 0 means no row had the Session's pkg and version, and
   * nothing is inserted in its place.
   */
  @Override
  public int update(final Session session) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // A constraint failure aborts the statement. The exception skips setTransactionSuccessful,
      // so endTransaction rolls the change back.
      _total +=__updateAdapterOfSession.handle(session);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by key values without building a Session and returns the number of rows removed.
   */
  @Override
  public int delete(final String pkg, final long version) {
    __db.assertNotSuspendingTransaction();
    // The shared statement acquired here is paired with the release in finally. Arguments are
    // bound before the transaction opens; binding reads and writes no data.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null pkg binds NULL, which no row's pkg equals under SQL comparison, so the call then
    // returns 0.
    if (pkg == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, pkg);
    }
    _stmt.bindLong(2, version);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, even when executeUpdateDelete throws, so
      // later calls can acquire the statement again.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Looks up one Session by ID. The argument is bound now, but the SELECT runs only when the Maybe
   * is subscribed, and it runs again for each subscription.
   */
  @Override
  public Maybe<Session> query(final int id) {
    // SQLite matches column names without regard to case, so id here refers to the ID column.
    final String _sql = "SELECT * FROM Session WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Maybe.fromCallable completes empty when call returns null, so a missing row ends with
    // completion and no value, not an error.
    return Maybe.fromCallable(new Callable<Session>() {
      @Override
      public Session call() throws Exception {
        // Runs on the subscribing thread; the read opens no transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name on each run. getColumnIndexOrThrow throws if a column is
          // missing, so a schema that drops a mapped column fails here instead of reading the
          // wrong data.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
          final int _cursorIndexOfSplitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "splitPosition");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorDes = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDes");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfViceFile = CursorUtil.getColumnIndexOrThrow(_cursor, "viceFile");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfBeyondQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "beyondQueue");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final Session _result;
          // Only the first row is mapped; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpPkg;
            _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int __tmpID;
            __tmpID = _cursor.getInt(_cursorIndexOfID);
            // pkg, version and ID go through the constructor, and every other field is set
            // afterwards through its setter.
            _result = new Session(_tmpPkg, _tmpVersion,__tmpID);
            _result.setName(_cursor.getString(_cursorIndexOfName));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            // The state text goes back through the same converter instance that produced it in
            // bind.
            _result.setState(__statusConverter.toStatus(_tmp));
            _result.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setCurrentSize(_cursor.getLong(_cursorIndexOfCurrentSize));
            _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
            _result.setSplitPosition(_cursor.getLong(_cursorIndexOfSplitPosition));
            _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _result.setErrorDes(_cursor.getString(_cursorIndexOfErrorDes));
            _result.setErrorMsg(_cursor.getString(_cursorIndexOfErrorMsg));
            final File _tmpViceFile;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfViceFile);
            // The viceFile text is turned back into a File by the shared converter, the reverse of
            // toValue in the adapters.
            _tmpViceFile = __fileConverter.toFile(_tmp_1);
            _result.setViceFile(_tmpViceFile);
            _result.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
            _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
            _result.setBeyondQueue(_cursor.getInt(_cursorIndexOfBeyondQueue));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when mapping throws.
          _cursor.close();
        }
      }

      // The statement is released only when this callable is finalized, not after each run,
      // because every subscription to the same Maybe reuses the bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same Maybe pattern as query(int), keyed by pkg and version. A null pkg binds NULL, which
   * matches no row, so the Maybe completes empty.
   */
  @Override
  public Maybe<Session> query(final String pkg, final long version) {
    final String _sql = "SELECT * FROM Session WHERE pkg=? and version=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    // _argIndex follows the placeholder order in _sql: 1 for pkg, 2 for version.
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    return Maybe.fromCallable(new Callable<Session>() {
      @Override
      public Session call() throws Exception {
        // Runs only on subscription, with the arguments bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
          final int _cursorIndexOfSplitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "splitPosition");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorDes = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDes");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfViceFile = CursorUtil.getColumnIndexOrThrow(_cursor, "viceFile");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfBeyondQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "beyondQueue");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final Session _result;
          // Only the first matching row becomes the result; any others are skipped.
          if(_cursor.moveToFirst()) {
            final String _tmpPkg;
            _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int __tmpID;
            __tmpID = _cursor.getInt(_cursorIndexOfID);
            // Built the same way as in query(int): key fields through the constructor, the rest
            // through setters.
            _result = new Session(_tmpPkg, _tmpVersion,__tmpID);
            _result.setName(_cursor.getString(_cursorIndexOfName));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _result.setState(__statusConverter.toStatus(_tmp));
            _result.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setCurrentSize(_cursor.getLong(_cursorIndexOfCurrentSize));
            _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
            _result.setSplitPosition(_cursor.getLong(_cursorIndexOfSplitPosition));
            _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _result.setErrorDes(_cursor.getString(_cursorIndexOfErrorDes));
            _result.setErrorMsg(_cursor.getString(_cursorIndexOfErrorMsg));
            final File _tmpViceFile;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfViceFile);
            _tmpViceFile = __fileConverter.toFile(_tmp_1);
            _result.setViceFile(_tmpViceFile);
            _result.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
            _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
            _result.setBeyondQueue(_cursor.getInt(_cursorIndexOfBeyondQueue));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed whether mapping succeeds or throws; the statement stays bound for later
          // subscriptions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the Session for pkg and version on subscription and again after each change to the
   * Session table, until the subscriber cancels.
   */
  @Override
  public Flowable<Session> listen(final String pkg, final long version) {
    // Same SQL and binding as query(pkg, version); only the delivery differs.
    final String _sql = "SELECT * FROM Session WHERE pkg=? and version=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, version);
    // RxRoom watches the tables named in the array and calls call again after each change; false
    // means the read is not wrapped in a transaction. A change to any row, not just this one,
    // triggers a new read, so subscribers can receive the same value more than once.
    return RxRoom.createFlowable(__db, false, new String[]{"Session"}, new Callable<Session>() {
      @Override
      public Session call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
          final int _cursorIndexOfSplitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "splitPosition");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorDes = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDes");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfViceFile = CursorUtil.getColumnIndexOrThrow(_cursor, "viceFile");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfBeyondQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "beyondQueue");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final Session _result;
          // When no row matches, call returns null. RxRoom wraps call in a Maybe, so that round
          // emits nothing instead of a null item.
          if(_cursor.moveToFirst()) {
            final String _tmpPkg;
            _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int __tmpID;
            __tmpID = _cursor.getInt(_cursorIndexOfID);
            _result = new Session(_tmpPkg, _tmpVersion,__tmpID);
            _result.setName(_cursor.getString(_cursorIndexOfName));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _result.setState(__statusConverter.toStatus(_tmp));
            _result.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setCurrentSize(_cursor.getLong(_cursorIndexOfCurrentSize));
            _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
            _result.setSplitPosition(_cursor.getLong(_cursorIndexOfSplitPosition));
            _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _result.setErrorDes(_cursor.getString(_cursorIndexOfErrorDes));
            _result.setErrorMsg(_cursor.getString(_cursorIndexOfErrorMsg));
            final File _tmpViceFile;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfViceFile);
            _tmpViceFile = __fileConverter.toFile(_tmp_1);
            _result.setViceFile(_tmpViceFile);
            _result.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
            _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
            _result.setBeyondQueue(_cursor.getInt(_cursorIndexOfBeyondQueue));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in the Maybe queries, the bound statement lives as long as the callable, because every
      // new read reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches the whole table: reads every row again and emits the list after any change to Session.
   */
  @Override
  public Flowable<List<Session>> listenAll() {
    // Each emission is the whole table, one Session a row; an empty table gives an empty list.
    final String _sql = "SELECT * FROM Session";
    // The query has zero arguments, yet the statement still comes from Room's pool and must be
    // released, here in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"Session"}, new Callable<List<Session>>() {
      @Override
      public List<Session> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
          final int _cursorIndexOfSplitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "splitPosition");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfErrorDes = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDes");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
          final int _cursorIndexOfViceFile = CursorUtil.getColumnIndexOrThrow(_cursor, "viceFile");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfBeyondQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "beyondQueue");
          final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          // Capacity is set from the row count, so the list does not grow while it fills.
          final List<Session> _list = new ArrayList<Session>(_cursor.getCount());
          // moveToNext starts before the first row and visits each row once; an empty cursor skips
          // the loop and returns the empty list.
          while(_cursor.moveToNext()) {
            final Session _result;
            final String _tmpPkg;
            _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
            final long _tmpVersion;
            _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
            final int __tmpID;
            __tmpID = _cursor.getInt(_cursorIndexOfID);
            // Each row becomes a fresh Session, so an emitted list shares no objects with earlier
            // emissions.
            _result = new Session(_tmpPkg, _tmpVersion,__tmpID);
            _result.setName(_cursor.getString(_cursorIndexOfName));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfState);
            _result.setState(__statusConverter.toStatus(_tmp));
            _result.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setCurrentSize(_cursor.getLong(_cursorIndexOfCurrentSize));
            _result.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
            _result.setSplitPosition(_cursor.getLong(_cursorIndexOfSplitPosition));
            _result.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
            _result.setErrorDes(_cursor.getString(_cursorIndexOfErrorDes));
            _result.setErrorMsg(_cursor.getString(_cursorIndexOfErrorMsg));
            final File _tmpViceFile;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfViceFile);
            _tmpViceFile = __fileConverter.toFile(_tmp_1);
            _result.setViceFile(_tmpViceFile);
            _result.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
            _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
            _result.setBeyondQueue(_cursor.getInt(_cursorIndexOfBeyondQueue));
            // Rows are added in the order SQLite returns them; the SQL has no ORDER BY.
            _list.add(_result);
          }
          return _list;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads all rows on the calling thread and returns them as a list, which is empty when the table
   * is empty.
   */
  @Override
  public List<Session> queryAll() {
    final String _sql = "SELECT * FROM Session";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No Rx wrapper here, so the query runs at once and blocks the caller until every row is
    // mapped.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "versionName");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSplitPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "splitPosition");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfErrorDes = CursorUtil.getColumnIndexOrThrow(_cursor, "errorDes");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "errorMsg");
      final int _cursorIndexOfViceFile = CursorUtil.getColumnIndexOrThrow(_cursor, "viceFile");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfBeyondQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "beyondQueue");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      // Sized from the row count, as in listenAll.
      final List<Session> _result = new ArrayList<Session>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Session _item;
        final String _tmpPkg;
        _tmpPkg = _cursor.getString(_cursorIndexOfPkg);
        final long _tmpVersion;
        _tmpVersion = _cursor.getLong(_cursorIndexOfVersion);
        final int __tmpID;
        __tmpID = _cursor.getInt(_cursorIndexOfID);
        // Each row becomes a new Session, built the same way as in the observable queries.
        _item = new Session(_tmpPkg, _tmpVersion,__tmpID);
        _item.setName(_cursor.getString(_cursorIndexOfName));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfState);
        _item.setState(__statusConverter.toStatus(_tmp));
        _item.setVersionName(_cursor.getString(_cursorIndexOfVersionName));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setCurrentSize(_cursor.getLong(_cursorIndexOfCurrentSize));
        _item.setTotalSize(_cursor.getLong(_cursorIndexOfTotalSize));
        _item.setSplitPosition(_cursor.getLong(_cursorIndexOfSplitPosition));
        _item.setErrorCode(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setErrorDes(_cursor.getString(_cursorIndexOfErrorDes));
        _item.setErrorMsg(_cursor.getString(_cursorIndexOfErrorMsg));
        final File _tmpViceFile;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfViceFile);
        _tmpViceFile = __fileConverter.toFile(_tmp_1);
        _item.setViceFile(_tmpViceFile);
        _item.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item.setBeyondQueue(_cursor.getInt(_cursorIndexOfBeyondQueue));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike in the Rx methods, this statement is used once, so it goes back to the pool as soon
      // as the cursor is closed.
      _statement.release();
    }
  }
}
