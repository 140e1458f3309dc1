/*
 * Room access to user_video_permission: rows are inserted or replaced, updated in place, and
 * looked up for one user and template pair.
 */
package com.solnevik.roomktx.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solnevik.roomktx.tables.UserVideoPermissionEntity

@Dao
interface UserVideoPermissionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addVideoPermission(entity: UserVideoPermissionEntity)

    /**
     * Overwrites the row sharing this entity's primary key with all of the entity's fields; if no
     * row has that key, nothing changes.
     */
    @Update
    fun disableTemplatePermission(entity: UserVideoPermissionEntity)

    /**
     * An empty result means no row exists for that pair.
     */
    @Query("Select * From user_video_permission where userId=:userId and templateId=:templateId")
    fun checkTemplatePermission(userId: String, templateId: String): List<UserVideoPermissionEntity>?
}
