/*
 * Implements HeroDao on top of Room for the hero_states table. One insert adapter, created in the
 * constructor, binds a HeroEntity's four fields. The single insert and the list insert share that
 * adapter, and each runs in its own write transaction. getAllHeroes returns a Flow that runs its
 * query again whenever hero_states changes, while getHero runs one read-only query and maps at
 * most one row. Both readers resolve column indexes by name, copy each row into a new HeroEntity,
 * and close their statement in finally.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.HeroEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class HeroDao_Impl(
  __db: RoomDatabase,
) : HeroDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfHeroEntity: EntityInsertAdapter<HeroEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfHeroEntity = object : EntityInsertAdapter<HeroEntity>() {
      // The column order here fixes the parameter numbers used in bind, and a conflicting key
      // replaces the stored hero.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `hero_states` (`heroId`,`level`,`currentHp`,`recoveryEndTimestamp`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: HeroEntity) {
        statement.bindText(1, entity.heroId)
        // level and currentHp are Ints widened to Long for binding, while recoveryEndTimestamp is
        // already a Long.
        statement.bindLong(2, entity.level.toLong())
        statement.bindLong(3, entity.currentHp.toLong())
        statement.bindLong(4, entity.recoveryEndTimestamp)
      }
    }
  }

  public override suspend fun insertHero(hero: HeroEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHeroEntity.insert(_connection, hero)
  }

  /**
   * The whole list goes through one transaction, so an exception partway rolls back every hero in
   * it, and an empty list writes nothing.
   */
  public override suspend fun insertHeroes(heroes: List<HeroEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHeroEntity.insert(_connection, heroes)
  }

  public override fun getAllHeroes(): Flow<List<HeroEntity>> {
    val _sql: String = "SELECT * FROM hero_states"
    // Rows arrive in no set order because the query has no ORDER BY.
    return createFlow(__db, false, arrayOf("hero_states")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfHeroId: Int = getColumnIndexOrThrow(_stmt, "heroId")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfCurrentHp: Int = getColumnIndexOrThrow(_stmt, "currentHp")
        val _columnIndexOfRecoveryEndTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "recoveryEndTimestamp")
        val _result: MutableList<HeroEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HeroEntity
          val _tmpHeroId: String
          _tmpHeroId = _stmt.getText(_columnIndexOfHeroId)
          val _tmpLevel: Int
          _tmpLevel = _stmt.getLong(_columnIndexOfLevel).toInt()
          val _tmpCurrentHp: Int
          _tmpCurrentHp = _stmt.getLong(_columnIndexOfCurrentHp).toInt()
          val _tmpRecoveryEndTimestamp: Long
          _tmpRecoveryEndTimestamp = _stmt.getLong(_columnIndexOfRecoveryEndTimestamp)
          _item = HeroEntity(_tmpHeroId,_tmpLevel,_tmpCurrentHp,_tmpRecoveryEndTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getHero(heroId: String): HeroEntity? {
    val _sql: String = "SELECT * FROM hero_states WHERE heroId = ?"
    // The arguments true and false ask for a read-only connection without a transaction, which is
    // enough for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The parameter must be bound before step() runs, and index 1 is the only ? in the WHERE
        // clause.
        _stmt.bindText(_argIndex, heroId)
        val _columnIndexOfHeroId: Int = getColumnIndexOrThrow(_stmt, "heroId")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfCurrentHp: Int = getColumnIndexOrThrow(_stmt, "currentHp")
        val _columnIndexOfRecoveryEndTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "recoveryEndTimestamp")
        val _result: HeroEntity?
        if (_stmt.step()) {
          val _tmpHeroId: String
          _tmpHeroId = _stmt.getText(_columnIndexOfHeroId)
          val _tmpLevel: Int
          _tmpLevel = _stmt.getLong(_columnIndexOfLevel).toInt()
          val _tmpCurrentHp: Int
          _tmpCurrentHp = _stmt.getLong(_columnIndexOfCurrentHp).toInt()
          val _tmpRecoveryEndTimestamp: Long
          _tmpRecoveryEndTimestamp = _stmt.getLong(_columnIndexOfRecoveryEndTimestamp)
          _result = HeroEntity(_tmpHeroId,_tmpLevel,_tmpCurrentHp,_tmpRecoveryEndTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because no field needs a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
