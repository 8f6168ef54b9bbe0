/*
 * Room DAO for the buildings table. It offers an observable Flow of every row, a blocking read of
 * the same query, REPLACE-on-conflict inserts, and deletes that match by entity.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.example.data.entity.BuildingEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface BuildingDao {
    @Query("SELECT * FROM buildings")
    fun getAllBuildings(): Flow<List<BuildingEntity>>

    @Query("SELECT * FROM buildings")
    fun getAllBuildingsSync(): List<BuildingEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBuilding(building: BuildingEntity)

    @Delete
    suspend fun deleteBuilding(building: BuildingEntity)

    /**
     * The loop runs inside a single transaction, so the buildings are committed together and a
     * failing insert rolls back the earlier ones. An empty list writes nothing.
     */
    @Transaction
    suspend fun insertBuildings(buildings: List<BuildingEntity>) {
        for (building in buildings) {
            insertBuilding(building)
        }
    }
}
