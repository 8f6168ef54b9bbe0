package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.ResourceLedgerEntity
import kotlinx.coroutines.flow.Flow

/**
 * Under REPLACE, an entry that clashes on a unique key replaces the stored one. insert returns the
 * new row's rowid.
 */
@Dao
interface ResourceLedgerDao {
    /**
     * Appends an entry to the ledger.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: ResourceLedgerEntity): Long

    /**
     * Returns the ledger entry recorded for the given command, or null.
     */
    @Query("SELECT * FROM resource_ledger WHERE commandId = :commandId LIMIT 1")
    fun getEntryByCommandId(commandId: String): ResourceLedgerEntity?

    @Query("SELECT * FROM resource_ledger ORDER BY timestamp DESC")
    fun getAllEntries(): Flow<List<ResourceLedgerEntity>>
}
