/*
 * Keeps a history of template searches in the templatehistory table. The constructor prepares an
 * insert-or-replace adapter and two reusable delete statements, one matching a searchName and one
 * clearing the whole table. Each write runs in its own transaction and releases its statement
 * afterwards. The reads map cursor rows into TemplateHistoryEntity objects by assigning public
 * fields: getHistory returns rows with the highest pid first, while query filters by searchName
 * and applies no order. Here date is a nullable Long, so a null date is stored as NULL and comes
 * back as null rather than 0.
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

import com.solnevik.roomktx.tables.TemplateHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class TemplateHistoryDao_Impl implements TemplateHistoryDao {
    private final RoomDatabase __db;

    /**
     * The insert adapter uses INSERT OR REPLACE, so a conflicting row is overwritten rather than
     * raising an error.
     */
    private final EntityInsertionAdapter<TemplateHistoryEntity> __insertionAdapterOfTemplateHistoryEntity;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * This separate statement clears the table, distinct from the per-name delete above.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteall;

    public TemplateHistoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTemplateHistoryEntity = new EntityInsertionAdapter<TemplateHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indices in bind below: pid is 1, searchName 2,
                // date 3, ext1 4 and ext2 5.
                return "INSERT OR REPLACE INTO `templatehistory` (`pid`,`searchName`,`date`,`ext1`,`ext2`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TemplateHistoryEntity value) {
                // The fields are read directly, and each nullable one binds NULL rather than being
                // unboxed.
                if (value.pid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.pid);
                }
                if (value.searchName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.searchName);
                }
                // Unlike the other history table, date is nullable here, so a missing date is
                // stored as NULL.
                if (value.date == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, value.date);
                }
                if (value.ext1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.ext1);
                }
                if (value.ext2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.ext2);
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A row is removed for every matching searchName, so duplicates of one name all
                // go.
                final String _query = "delete  from templatehistory WHERE searchName = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteall = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM templatehistory";
                return _query;
            }
        };
    }

    @Override
    public void addHistory(final TemplateHistoryEntity bean) {
        // A failed insert skips setTransactionSuccessful, and endTransaction then rolls the write
        // back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfTemplateHistoryEntity.insert(bean);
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
        // A null name binds NULL, which matches no row under SQL equality, so the method returns
        // 0.
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        __db.beginTransaction();
        try {
            // This is the number of rows deleted; for example, two rows named "x" give 2.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Release follows endTransaction, so the shared statement is returned even if the
            // delete throws.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void deleteall() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteall.acquire();
        __db.beginTransaction();
        try {
            // The row count from clearing the table is discarded, since the method returns
            // nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteall.release(_stmt);
        }
    }

    @Override
    public List<TemplateHistoryEntity> getHistory() {
        // Rows are returned newest pid first; for pids 3, 7 and 5 the order is 7, 5, 3, and under
        // SQLite any NULL pid sorts last in descending order.
        final String _sql = "select `templatehistory`.`pid` AS `pid`, `templatehistory`.`searchName` AS `searchName`, `templatehistory`.`date` AS `date`, `templatehistory`.`ext1` AS `ext1`, `templatehistory`.`ext2` AS `ext2` from templatehistory order by pid desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied, and no cancellation signal is supplied.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
            final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "searchName");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final List<TemplateHistoryEntity> _result = new ArrayList<TemplateHistoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplateHistoryEntity _item;
                // Each row builds an entity with the no-argument constructor and then fills its
                // public fields one by one.
                _item = new TemplateHistoryEntity();
                if (_cursor.isNull(_cursorIndexOfPid)) {
                    _item.pid = null;
                } else {
                    _item.pid = _cursor.getLong(_cursorIndexOfPid);
                }
                _item.searchName = _cursor.getString(_cursorIndexOfSearchName);
                // The null check keeps a NULL date as null, because getLong alone would turn it
                // into 0.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _item.date = null;
                } else {
                    _item.date = _cursor.getLong(_cursorIndexOfDate);
                }
                _item.ext1 = _cursor.getString(_cursorIndexOfExt1);
                _item.ext2 = _cursor.getString(_cursorIndexOfExt2);
                _result.add(_item);
            }
            // An empty table yields an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The list has one entry per matching row, and a null templateName yields an empty list.
     */
    @Override
    public List<TemplateHistoryEntity> query(final String templateName) {
        // select * still maps correctly, because the columns are found by name below rather than
        // by position.
        final String _sql = "select * from templatehistory WHERE searchName = ?";
        // One bind slot is reserved for the searchName argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (templateName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, templateName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
            final int _cursorIndexOfSearchName = CursorUtil.getColumnIndexOrThrow(_cursor, "searchName");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            // The mapping matches getHistory, but without ordering the rows come back in SQLite's
            // order.
            final List<TemplateHistoryEntity> _result = new ArrayList<TemplateHistoryEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplateHistoryEntity _item;
                _item = new TemplateHistoryEntity();
                if (_cursor.isNull(_cursorIndexOfPid)) {
                    _item.pid = null;
                } else {
                    _item.pid = _cursor.getLong(_cursorIndexOfPid);
                }
                _item.searchName = _cursor.getString(_cursorIndexOfSearchName);
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _item.date = null;
                } else {
                    _item.date = _cursor.getLong(_cursorIndexOfDate);
                }
                _item.ext1 = _cursor.getString(_cursorIndexOfExt1);
                _item.ext2 = _cursor.getString(_cursorIndexOfExt2);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including a throw
            // during mapping.
            _cursor.close();
            _statement.release();
        }
    }
}
