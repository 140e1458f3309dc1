/*
 * Room database over the three entity tables; callers get the one instance from getInstance and
 * reach each table through its DAO getter.
 */
package com.solnevik.roomktx;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.solnevik.roomktx.daos.SearchHistoryDao;
import com.solnevik.roomktx.daos.TemplateHistoryDao;
import com.solnevik.roomktx.daos.UserVideoPermissionDao;
import com.solnevik.roomktx.tables.SearchHistoryEntity;
import com.solnevik.roomktx.tables.TemplateHistoryEntity;
import com.solnevik.roomktx.tables.UserVideoPermissionEntity;

/**
 * The app's Room database (schema 1; RoomDataBaseKt_Impl is its generated implementation): the VIP
 * template unlocks and the template search history. Java, so Kotlin callers can use both
 * getTemplateHistoryDao() and templateHistoryDao.
 */
@Database(entities = {UserVideoPermissionEntity.class, TemplateHistoryEntity.class, SearchHistoryEntity.class},
        version = 1, exportSchema = false)
public abstract class RoomDataBaseKt extends RoomDatabase {

    private static final String NAME = "roomktx.db";

    // volatile makes an instance written under the lock visible to threads doing the unlocked
    // check.
    private static volatile RoomDataBaseKt instance;

    public abstract SearchHistoryDao getSearchDao();

    public abstract TemplateHistoryDao getTemplateHistoryDao();

    public abstract UserVideoPermissionDao getUserVideoPermissionDao();

    public static RoomDataBaseKt getInstance(Context context) {
        if (instance == null) {
            synchronized (RoomDataBaseKt.class) {
                // The second null test stops two threads that both passed the first check from
                // building two databases.
                if (instance == null) {
                    // The application context keeps the singleton from holding on to a passed-in
                    // activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(), RoomDataBaseKt.class, NAME).build();
                }
            }
        }
        return instance;
    }
}
