/*
 * Declares the troops access: single and bulk inserts that replace conflicting rows, and a Flow of
 * every troop row with no set order.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.TroopEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TroopDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTroop(troop: TroopEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTroops(troops: List<TroopEntity>)

    @Query("SELECT * FROM troops")
    fun getAllTroops(): Flow<List<TroopEntity>>
}
