/*
 * Declares Room access to hero_states: inserts for one hero or many that replace on conflict, a
 * Flow of every row, and a lookup by heroId that returns null when no row matches.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.entity.HeroEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HeroDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHero(hero: HeroEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHeroes(heroes: List<HeroEntity>)

    @Query("SELECT * FROM hero_states")
    fun getAllHeroes(): Flow<List<HeroEntity>>

    @Query("SELECT * FROM hero_states WHERE heroId = :heroId")
    suspend fun getHero(heroId: String): HeroEntity?
}
