package com.solnevik.roomktx.tables;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A template search word and when it was searched (seconds).
 */
@Entity(tableName = "templatehistory")
public class TemplateHistoryEntity {
    @PrimaryKey(autoGenerate = true)
    public Long pid;
    public String searchName;
    public Long date;
    public String ext1;
    public String ext2;
}
