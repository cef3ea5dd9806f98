/*
 * Room entity with one keyword per row; a unique index keeps each first_name value to at most one
 * row.
 */
package com.mivomex.common.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = {@Index(value = {"first_name"}, unique = true)})
public class KeywordInfo {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "first_name")
    public String firstName;
}
