package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.entity.ClanWarEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ClanWarDao {
    /**
     * Emits null while no row has this id, and emits again when the table changes.
     */
    @Query("SELECT * FROM clan_wars WHERE warId = :warId LIMIT 1")
    fun getClanWar(warId: String): Flow<ClanWarEntity?>

    @Query("SELECT * FROM clan_wars WHERE warId = :warId LIMIT 1")
    suspend fun getClanWarSync(warId: String): ClanWarEntity?

    @Query("SELECT * FROM clan_wars WHERE state != 'ciclo_finalizado' ORDER BY endTime DESC LIMIT 1")
    fun getActiveWar(): Flow<ClanWarEntity?>

    /**
     * Newest war by endTime whose state is not 'ciclo_finalizado'. Null when every war is
     * finished or the table is empty.
     */
    @Query("SELECT * FROM clan_wars WHERE state != 'ciclo_finalizado' ORDER BY endTime DESC LIMIT 1")
    suspend fun getActiveWarSync(): ClanWarEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(war: ClanWarEntity)

    companion object {
        /** The state of a war whose cycle is over (its bonus claimed); such a war is not active. */
        const val FINISHED_STATE = "ciclo_finalizado"
    }
}
