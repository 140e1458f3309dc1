/*
 * Room access to the templatehistory table: inserts replace any row with a clashing key, reads
 * return every row or only those with one search name, and deletes clear one name or the whole
 * table.
 */
package com.solnevik.roomktx.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnevik.roomktx.tables.TemplateHistoryEntity

@Dao
interface TemplateHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addHistory(historyEntity: TemplateHistoryEntity)

    /**
     * Largest pid comes first.
     */
    @Query("select * from templatehistory order by pid desc")
    fun getHistory(): MutableList<TemplateHistoryEntity>

    @Query("select * from templatehistory WHERE searchName = :name")
    fun query(name: String): MutableList<TemplateHistoryEntity>

    @Query("delete  from templatehistory WHERE searchName = :name")
    fun delete(name: String): Int

    @Query("DELETE FROM templatehistory")
    fun deleteall()
}
