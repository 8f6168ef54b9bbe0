/*
 * Declares the missions table operations as Room annotations, and MissionDao_Impl supplies their
 * bodies. Both inserts replace conflicting rows, and getAllMissions streams every row in no set
 * order.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.MissionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MissionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMissions(missions: List<MissionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMission(mission: MissionEntity)

    @Query("SELECT * FROM missions")
    fun getAllMissions(): Flow<List<MissionEntity>>
}
