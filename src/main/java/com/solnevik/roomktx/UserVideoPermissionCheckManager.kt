/*
 * Stores and updates per-user template permission rows in the Room database through one shared
 * manager instance. Each method gets the database through RoomDataBaseKt.getInstance with the
 * caller's context and runs its DAO call in a GlobalScope coroutine on Dispatchers.IO. The add and
 * disable methods return without waiting for that write to finish. Rows are built from the userId
 * and templateId pair, with their concatenation as the first constructor argument.
 */
package com.solnevik.roomktx

import android.content.Context
import com.solnevik.roomktx.tables.UserVideoPermissionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserVideoPermissionCheckManager private constructor() {
    companion object {
        /**
         * The instance is created on first access, and SYNCHRONIZED mode means that only one
         * instance is built when several threads race.
         */
        val instance: UserVideoPermissionCheckManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserVideoPermissionCheckManager()
        }
    }

    fun addTemplatePermission(context: Context, userId: String, templateId: String) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                // The first argument concatenates the two ids, so userId "u1" with templateId "t9"
                // gives "u1t9". The row is stored with the flag set to true.
                RoomDataBaseKt.getInstance(context).userVideoPermissionDao.addVideoPermission(
                    UserVideoPermissionEntity(
                        userId + templateId,
                        userId,
                        templateId,
                        true
                    )
                )
            }
        } catch (e: Throwable) {

        }
    }

    fun checkIfHasPermission(
        context: Context,
        userId: String,
        templateId: String
    ): UserVideoPermissionEntity? {
        try {
            var data: List<UserVideoPermissionEntity>? = null
            GlobalScope.launch(Dispatchers.IO) {
                data = RoomDataBaseKt.getInstance(context).userVideoPermissionDao
                    .checkTemplatePermission(userId, templateId)

            }
            return if (data.isNullOrEmpty()) null else data!![0]
        } catch (e: Throwable) {
        }
        return null
    }

    fun disableTemplatePermission(context: Context, entity: UserVideoPermissionEntity) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                // The caller's entity is changed in place, so the passed object reads enabled as
                // false once the coroutine has run.
                entity.enabled = false
                RoomDataBaseKt.getInstance(context).userVideoPermissionDao
                    .disableTemplatePermission(entity)
            }
        } catch (e: Throwable) {

        }
    }

}
