/*
 * Implements PlayerProgressionDao against the player_progression table, which is treated as
 * holding one relevant row with id 1. saveProgression writes through an insert adapter inside a
 * write transaction. getProgression wraps the id-1 query in a Flow that re-runs when the table
 * changes, and getProgressionSync runs the same query once on a read-only connection. Both reads
 * map columns to PlayerProgressionEntity the same way, so a schema change must be mirrored in the
 * adapter and in both readers.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.PlayerProgressionEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
public class PlayerProgressionDao_Impl(
  __db: RoomDatabase,
) : PlayerProgressionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPlayerProgressionEntity: EntityInsertAdapter<PlayerProgressionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPlayerProgressionEntity = object : EntityInsertAdapter<PlayerProgressionEntity>() {
      // REPLACE overwrites any row with a colliding key, so repeated saves keep a single
      // progression row instead of failing. The reads only ever return a row saved with id 1.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `player_progression` (`id`,`claimedSeasonTiersCsv`,`isPremiumSeasonPass`,`lastDailyLoginEpochDay`,`dailyLoginStreak`,`claimedDailyDaysCsv`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PlayerProgressionEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.claimedSeasonTiersCsv)
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        val _tmp: Int = if (entity.isPremiumSeasonPass) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.lastDailyLoginEpochDay)
        statement.bindLong(5, entity.dailyLoginStreak.toLong())
        statement.bindText(6, entity.claimedDailyDaysCsv)
      }
    }
  }

  /**
   * Uses a writable connection inside a transaction, the same flags as the other write methods
   * here.
   */
  public override suspend fun saveProgression(progression: PlayerProgressionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlayerProgressionEntity.insert(_connection, progression)
  }

  public override fun getProgression(): Flow<PlayerProgressionEntity?> {
    val _sql: String = "SELECT * FROM player_progression WHERE id = 1 LIMIT 1"
    // player_progression is listed as the table to watch. The Flow emits null while no id-1 row
    // exists, then emits the new row after a later save.
    return createFlow(__db, false, arrayOf("player_progression")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClaimedSeasonTiersCsv: Int = getColumnIndexOrThrow(_stmt, "claimedSeasonTiersCsv")
        val _columnIndexOfIsPremiumSeasonPass: Int = getColumnIndexOrThrow(_stmt, "isPremiumSeasonPass")
        val _columnIndexOfLastDailyLoginEpochDay: Int = getColumnIndexOrThrow(_stmt, "lastDailyLoginEpochDay")
        val _columnIndexOfDailyLoginStreak: Int = getColumnIndexOrThrow(_stmt, "dailyLoginStreak")
        val _columnIndexOfClaimedDailyDaysCsv: Int = getColumnIndexOrThrow(_stmt, "claimedDailyDaysCsv")
        val _result: PlayerProgressionEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // toInt keeps only the low 32 bits of the stored 64-bit integer, so values outside the
          // Int range would not round-trip.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpClaimedSeasonTiersCsv: String
          _tmpClaimedSeasonTiersCsv = _stmt.getText(_columnIndexOfClaimedSeasonTiersCsv)
          val _tmpIsPremiumSeasonPass: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPremiumSeasonPass).toInt()
          // Any nonzero stored value reads back as true; for example, 1 gives true and 0 gives
          // false.
          _tmpIsPremiumSeasonPass = _tmp != 0
          val _tmpLastDailyLoginEpochDay: Long
          _tmpLastDailyLoginEpochDay = _stmt.getLong(_columnIndexOfLastDailyLoginEpochDay)
          val _tmpDailyLoginStreak: Int
          _tmpDailyLoginStreak = _stmt.getLong(_columnIndexOfDailyLoginStreak).toInt()
          val _tmpClaimedDailyDaysCsv: String
          _tmpClaimedDailyDaysCsv = _stmt.getText(_columnIndexOfClaimedDailyDaysCsv)
          _result = PlayerProgressionEntity(_tmpId,_tmpClaimedSeasonTiersCsv,_tmpIsPremiumSeasonPass,_tmpLastDailyLoginEpochDay,_tmpDailyLoginStreak,_tmpClaimedDailyDaysCsv)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getProgressionSync(): PlayerProgressionEntity? {
    val _sql: String = "SELECT * FROM player_progression WHERE id = 1 LIMIT 1"
    // The true/false flags request a read-only connection with no transaction. The result is
    // returned once instead of being observed.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfClaimedSeasonTiersCsv: Int = getColumnIndexOrThrow(_stmt, "claimedSeasonTiersCsv")
        val _columnIndexOfIsPremiumSeasonPass: Int = getColumnIndexOrThrow(_stmt, "isPremiumSeasonPass")
        val _columnIndexOfLastDailyLoginEpochDay: Int = getColumnIndexOrThrow(_stmt, "lastDailyLoginEpochDay")
        val _columnIndexOfDailyLoginStreak: Int = getColumnIndexOrThrow(_stmt, "dailyLoginStreak")
        val _columnIndexOfClaimedDailyDaysCsv: Int = getColumnIndexOrThrow(_stmt, "claimedDailyDaysCsv")
        val _result: PlayerProgressionEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpClaimedSeasonTiersCsv: String
          _tmpClaimedSeasonTiersCsv = _stmt.getText(_columnIndexOfClaimedSeasonTiersCsv)
          val _tmpIsPremiumSeasonPass: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPremiumSeasonPass).toInt()
          _tmpIsPremiumSeasonPass = _tmp != 0
          val _tmpLastDailyLoginEpochDay: Long
          _tmpLastDailyLoginEpochDay = _stmt.getLong(_columnIndexOfLastDailyLoginEpochDay)
          val _tmpDailyLoginStreak: Int
          _tmpDailyLoginStreak = _stmt.getLong(_columnIndexOfDailyLoginStreak).toInt()
          val _tmpClaimedDailyDaysCsv: String
          _tmpClaimedDailyDaysCsv = _stmt.getText(_columnIndexOfClaimedDailyDaysCsv)
          _result = PlayerProgressionEntity(_tmpId,_tmpClaimedSeasonTiersCsv,_tmpIsPremiumSeasonPass,_tmpLastDailyLoginEpochDay,_tmpDailyLoginStreak,_tmpClaimedDailyDaysCsv)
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
     * No type converters are needed, because every field maps directly to a SQLite integer or text
     * column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
