/*
 * Stores and reads search-history rows in the searchtemplatehistory table through a Room database.
 * The constructor builds one insert adapter and one reusable delete statement, both tied to the
 * same database. addHistory and delete each run their single statement inside their own
 * transaction, while getHistory reads every row through a cursor and turns each row into a
 * SearchHistoryEntity. Every public method first rejects calls made while a suspending transaction
 * is active. Statements and queries are acquired per call and released in finally blocks, so an
 * exception never leaks them.
 */
package com.solnevik.roomktx.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnevik.roomktx.tables.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  /**
   * On a uniqueness conflict the INSERT OR REPLACE statement replaces the existing row instead of
   * failing.
   */
  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices 1 to 5 used in bind below.
        return "INSERT OR REPLACE INTO `searchtemplatehistory` (`pId`,`searchName`,`date`,`ext1`,`ext2`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchHistoryEntity value) {
        // A null pId is bound as SQL NULL rather than unboxed, because unboxing a null would throw
        // NullPointerException.
        if (value.getPId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getPId());
        }
        if (value.getSearchName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSearchName());
        }
        // date is bound without a null check, which matches the primitive long that getHistory
        // reads back.
        statement.bindLong(3, value.getDate());
        if (value.getExt1() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getExt1());
        }
        if (value.getExt2() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getExt2());
        }
      }
    };
    // The shared statement is compiled once and handed out by acquire, so each acquire must be
    // paired with a release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with a matching searchName is removed, so a name stored three times deletes
        // three rows.
        final String _query = "delete  from searchtemplatehistory WHERE searchName = ?";
        return _query;
      }
    };
  }

  @Override
  public void addHistory(final SearchHistoryEntity searchHistoryEntity) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistoryEntity.insert(searchHistoryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null name binds NULL, and since searchName = NULL is never true in SQL, nothing is deleted
    // and 0 is returned.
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
      // The statement is released only after the transaction ends, so it goes back for reuse even
      // when the delete fails.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<SearchHistoryEntity> getHistory() {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields.
    final String _sql = "select `searchtemplatehistory`.`pId` AS `pId`, `searchtemplatehistory`.`searchName` AS `searchName`, `searchtemplatehistory`.`date` AS `date`, `searchtemplatehistory`.`ext1` AS `ext1`, `searchtemplatehistory`.`ext2` AS `ext2` from searchtemplatehistory";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and a missing column throws instead of reading the wrong
      // index.
      final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
      final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "searchName");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      // The list is presized to the row count, so an empty table returns an empty list.
      final List<SearchHistoryEntity> _result = new ArrayList<SearchHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchHistoryEntity _item;
        final Long _tmpPId;
        if (_cursor.isNull(_cursorIndexOfPId)) {
          _tmpPId = null;
        } else {
          _tmpPId = _cursor.getLong(_cursorIndexOfPId);
        }
        final String _tmpSearchName;
        _tmpSearchName = _cursor.getString(_cursorIndexOfSearchName);
        final long _tmpDate;
        // A NULL date in the database reads back as 0 through getLong.
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpExt1;
        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
        final String _tmpExt2;
        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
        _item = new SearchHistoryEntity(_tmpPId,_tmpSearchName,_tmpDate,_tmpExt1,_tmpExt2);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees both even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
