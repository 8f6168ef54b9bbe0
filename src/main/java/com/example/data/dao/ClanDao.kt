/*
 * Room DAO for clan chat messages. It gives a Flow of every message in ascending timestamp order,
 * oldest first, plus single and bulk inserts.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.entity.ClanMessageEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ClanDao {
    @Query("SELECT * FROM clan_messages ORDER BY timestamp ASC")
    fun getAllMessages(): Flow<List<ClanMessageEntity>>

    /**
     * REPLACE overwrites a stored message that clashes on a key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(msg: ClanMessageEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(msgs: List<ClanMessageEntity>)
}
