/*
 * Declares Room access to battle_replays: an insert that replaces conflicts, a one-shot lookup by
 * id, and a live list of all replays, newest first.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.BattleReplayEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BattleReplayDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReplay(replay: BattleReplayEntity)

    /**
     * Suspends and returns null when no row has the given id.
     */
    @Query("SELECT * FROM battle_replays WHERE id = :id")
    suspend fun getReplayById(id: String): BattleReplayEntity?

    @Query("SELECT * FROM battle_replays ORDER BY timestamp DESC")
    fun getAllReplays(): Flow<List<BattleReplayEntity>>
}
