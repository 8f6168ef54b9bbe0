package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.entity.OfflineCommandEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineCommandDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCommand(command: OfflineCommandEntity)

    /**
     * Only rows whose status is PENDING are included, oldest first, so a command updated to another
     * status drops out on the next emission.
     */
    @Query("SELECT * FROM offline_commands WHERE status = 'PENDING' ORDER BY clientTimestamp ASC")
    fun getPendingCommands(): Flow<List<OfflineCommandEntity>>

    /**
     * Finds the row by primary key; if no row matches, nothing changes.
     */
    @Update
    suspend fun updateCommand(command: OfflineCommandEntity)
}
