package com.solnevik.roomktx.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A VIP video template the user unlocked (enabled) for one use; pId is userId + templateId.
 */
@Entity(tableName = "user_video_permission")
class UserVideoPermissionEntity(
    @PrimaryKey var pId: String,
    var userId: String,
    var templateId: String,
    var enabled: Boolean
)
