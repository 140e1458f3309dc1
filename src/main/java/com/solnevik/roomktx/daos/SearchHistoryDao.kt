/*
 * Room access to the searchtemplatehistory table: entries are upserted by key, read back whole in
 * no set order, and deleted by search name.
 */
package com.solnevik.roomktx.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnevik.roomktx.tables.SearchHistoryEntity

@Dao
interface SearchHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addHistory(historyEntity: SearchHistoryEntity)

    @Query("select * from searchtemplatehistory")
    fun getHistory(): MutableList<SearchHistoryEntity>

    /**
     * Returns how many rows were removed.
     */
    @Query("delete  from searchtemplatehistory WHERE searchName = :name")
    fun delete(name: String): Int
}
