/*
 * Reads and writes rows that pair a user with a template and an enabled flag in the
 * user_video_permission table. The constructor builds an insert-or-replace adapter and an update
 * adapter that finds a row by its pId. addVideoPermission and disableTemplatePermission each run
 * one single-entity write inside a transaction. checkTemplatePermission returns every row matching
 * a given userId and templateId pair. The enabled flag is stored as integer 1 or 0 and read back
 * as true for any nonzero value.
 */
package com.solnevik.roomktx.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnevik.roomktx.tables.UserVideoPermissionEntity;

import java.util.ArrayList;
import java.util.List;

public final class UserVideoPermissionDao_Impl implements UserVideoPermissionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserVideoPermissionEntity> __insertionAdapterOfUserVideoPermissionEntity;

  /**
   * The update adapter writes every column of the given entity and matches the row by its pId.
   */
  private final EntityDeletionOrUpdateAdapter<UserVideoPermissionEntity> __updateAdapterOfUserVideoPermissionEntity;

  public UserVideoPermissionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserVideoPermissionEntity = new EntityInsertionAdapter<UserVideoPermissionEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a conflicting row, so adding the same permission again
        // replaces it rather than failing.
        return "INSERT OR REPLACE INTO `user_video_permission` (`pId`,`userId`,`templateId`,`enabled`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserVideoPermissionEntity value) {
        if (value.getPId() == null) {
          statement.bindNull(1);
        } else {
          // pId is a String key here, bound as text, or as NULL when absent.
          statement.bindString(1, value.getPId());
        }
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getTemplateId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTemplateId());
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        _tmp = value.getEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfUserVideoPermissionEntity = new EntityDeletionOrUpdateAdapter<UserVideoPermissionEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement on a constraint violation, and because SET pId
        // rewrites the value used in WHERE, the key stays the same.
        return "UPDATE OR ABORT `user_video_permission` SET `pId` = ?,`userId` = ?,`templateId` = ?,`enabled` = ? WHERE `pId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserVideoPermissionEntity value) {
        if (value.getPId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getPId());
        }
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getTemplateId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTemplateId());
        }
        final int _tmp;
        _tmp = value.getEnabled() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // Index 5 binds pId again for the WHERE clause, so it must match the value bound at index
        // 1.
        if (value.getPId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getPId());
        }
      }
    };
  }

  @Override
  public void addVideoPermission(final UserVideoPermissionEntity userVideoPermissionEntity) {
    // The insert commits only if it completes, and endTransaction rolls it back otherwise.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserVideoPermissionEntity.insert(userVideoPermissionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserVideoPermissionEntity> checkTemplatePermission(final String userId,
      final String templateId) {
    // Both filters must match; a null userId or templateId binds NULL, which matches no row.
    final String _sql = "Select `user_video_permission`.`pId` AS `pId`, `user_video_permission`.`userId` AS `userId`, `user_video_permission`.`templateId` AS `templateId`, `user_video_permission`.`enabled` AS `enabled` From user_video_permission where userId=? and templateId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The second placeholder takes templateId, matching the order of the conditions in the SQL.
    _argIndex = 2;
    if (templateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPId = CursorUtil.getColumnIndexOrThrow(_cursor, "pId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      // No matching row gives an empty list, and duplicate pairs give one entry each.
      final List<UserVideoPermissionEntity> _result = new ArrayList<UserVideoPermissionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserVideoPermissionEntity _item;
        final String _tmpPId;
        // The text columns are read with getString, so SQL NULL comes back as a Java null.
        _tmpPId = _cursor.getString(_cursorIndexOfPId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpTemplateId;
        _tmpTemplateId = _cursor.getString(_cursorIndexOfTemplateId);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        // Any nonzero integer counts as enabled; for example, a stored 2 reads as true and 0 reads
        // as false.
        _tmpEnabled = _tmp != 0;
        _item = new UserVideoPermissionEntity(_tmpPId,_tmpUserId,_tmpTemplateId,_tmpEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the query released even if mapping a row throws.
      _statement.release();
    }
  }

  @Override
  public void disableTemplatePermission(final UserVideoPermissionEntity userVideoPermissionEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE matched by the entity's pId; if no row has that pId, nothing
      // changes and no error is raised.
      __updateAdapterOfUserVideoPermissionEntity.handle(userVideoPermissionEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
