package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.VillageEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface VillageDao {
    /**
     * The village is a single row with id 1, VillageEntity's default id. The Flow emits null until
     * that row exists.
     */
    @Query("SELECT * FROM village_state WHERE id = 1 LIMIT 1")
    fun getVillage(): Flow<VillageEntity?>

    /**
     * Same query run synchronously, so it blocks the caller.
     */
    @Query("SELECT * FROM village_state WHERE id = 1 LIMIT 1")
    fun getVillageSync(): VillageEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(village: VillageEntity)

    /**
     * Changes only the three resource columns. It updates nothing when the id 1 row has not been
     * inserted.
     */
    @Query("UPDATE village_state SET gold = :gold, mana = :essence, crystals = :gems WHERE id = 1")
    fun updateResources(gold: Int, essence: Int, gems: Int)
}
