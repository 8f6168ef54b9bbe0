/*
 * Declares Room access to the player progression row: one upsert, plus a read of the row with id
 * 1, either as an observable Flow or as a one-shot suspending call.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.PlayerProgressionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlayerProgressionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProgression(progression: PlayerProgressionEntity)

    @Query("SELECT * FROM player_progression WHERE id = 1 LIMIT 1")
    fun getProgression(): Flow<PlayerProgressionEntity?>

    @Query("SELECT * FROM player_progression WHERE id = 1 LIMIT 1")
    suspend fun getProgressionSync(): PlayerProgressionEntity?
}
