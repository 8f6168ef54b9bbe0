/*
 * Room DAO for per-level campaign progress, keyed by levelIndex. Reads come as a Flow sorted by
 * level or as a single lookup. Writes are bulk REPLACE inserts or single-row updates.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.example.data.entity.CampaignProgressEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface CampaignProgressDao {
    @Query("SELECT * FROM campaign_progress ORDER BY levelIndex ASC")
    fun getAllCampaignProgress(): Flow<List<CampaignProgressEntity>>

    @Query("SELECT * FROM campaign_progress WHERE levelIndex = :levelIndex LIMIT 1")
    suspend fun getProgressForLevel(levelIndex: Int): CampaignProgressEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCampaignProgress(progress: List<CampaignProgressEntity>)

    /**
     * Matches the existing row by levelIndex. A level with no stored row is left unchanged and no
     * error is raised.
     */
    @Update
    suspend fun updateCampaignProgress(progress: CampaignProgressEntity)
}
