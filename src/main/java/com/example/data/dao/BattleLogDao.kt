/*
 * Declares Room operations on battle_logs: an insert of one log that replaces conflicts, and a
 * live query that returns logs newest first by timestamp.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.BattleLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BattleLogDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBattleLog(log: BattleLogEntity)

    @Query("SELECT * FROM battle_logs ORDER BY timestamp DESC")
    fun getAllBattleLogs(): Flow<List<BattleLogEntity>>
}
