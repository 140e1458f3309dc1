package com.solnevik.roomktx.tables

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A search word of the searchtemplatehistory table.
 */
@Entity(tableName = "searchtemplatehistory")
class SearchHistoryEntity(
    @PrimaryKey(autoGenerate = true) var pId: Long?,
    var searchName: String,
    var date: Long,
    var ext1: String,
    var ext2: String
)
