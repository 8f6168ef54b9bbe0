/*
 * Stores and reads battle replays through Room's RoomDatabase. A single insert adapter, built once
 * in init, writes whole rows with INSERT OR REPLACE. The two reads share one pattern: prepare a
 * SQLiteStatement, look up each column index by name, step through the rows into
 * BattleReplayEntity objects, and close the statement in a finally block. getAllReplays returns a
 * Flow that re-runs its query after writes to battle_replays, such as those made by insertReplay.
 * getReplayById runs once and returns a single row or null.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.entity.BattleReplayEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class BattleReplayDao_Impl(
  __db: RoomDatabase,
) : BattleReplayDao {
  /**
   * The shared database handle. Every query and write in this class runs on connections taken from
   * it.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insertReplay call, so the INSERT text is defined only
   * here.
   */
  private val __insertAdapterOfBattleReplayEntity: EntityInsertAdapter<BattleReplayEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBattleReplayEntity = object : EntityInsertAdapter<BattleReplayEntity>() {
      // OR REPLACE means a row that clashes with an existing row on a unique or primary key
      // deletes that row and inserts this one, so saving a replay again overwrites it instead of
      // failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `battle_replays` (`id`,`opponentName`,`seed`,`initialBuildingsJson`,`commandsJson`,`finalHash`,`stars`,`destructionPercent`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered from 1 in the same order as the column list in createQuery, so
      // reordering either one without the other stores values in the wrong columns. The Int fields
      // stars and destructionPercent are widened to Long because statements bind integers as
      // 64-bit values.
      protected override fun bind(statement: SQLiteStatement, entity: BattleReplayEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.opponentName)
        statement.bindLong(3, entity.seed)
        statement.bindText(4, entity.initialBuildingsJson)
        statement.bindText(5, entity.commandsJson)
        statement.bindLong(6, entity.finalHash)
        statement.bindLong(7, entity.stars.toLong())
        statement.bindLong(8, entity.destructionPercent.toLong())
        statement.bindLong(9, entity.timestamp)
      }
    }
  }

  /**
   * The arguments false and true ask for a writable connection and run the insert inside a
   * transaction.
   */
  public override suspend fun insertReplay(replay: BattleReplayEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBattleReplayEntity.insert(_connection, replay)
  }

  public override fun getAllReplays(): Flow<List<BattleReplayEntity>> {
    // Sorting by timestamp DESC puts the most recent replay first in each emitted list.
    val _sql: String = "SELECT * FROM battle_replays ORDER BY timestamp DESC"
    // battle_replays is the only table watched, so the query re-runs only after writes to that
    // table.
    return createFlow(__db, false, arrayOf("battle_replays")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are resolved once, before the row loop. A missing column throws here,
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOpponentName: Int = getColumnIndexOrThrow(_stmt, "opponentName")
        val _columnIndexOfSeed: Int = getColumnIndexOrThrow(_stmt, "seed")
        val _columnIndexOfInitialBuildingsJson: Int = getColumnIndexOrThrow(_stmt, "initialBuildingsJson")
        val _columnIndexOfCommandsJson: Int = getColumnIndexOrThrow(_stmt, "commandsJson")
        val _columnIndexOfFinalHash: Int = getColumnIndexOrThrow(_stmt, "finalHash")
        val _columnIndexOfStars: Int = getColumnIndexOrThrow(_stmt, "stars")
        val _columnIndexOfDestructionPercent: Int = getColumnIndexOrThrow(_stmt, "destructionPercent")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<BattleReplayEntity> = mutableListOf()
        // step returns false once the rows run out, so an empty table produces an empty list, not
        // null.
        while (_stmt.step()) {
          val _item: BattleReplayEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOpponentName: String
          _tmpOpponentName = _stmt.getText(_columnIndexOfOpponentName)
          val _tmpSeed: Long
          _tmpSeed = _stmt.getLong(_columnIndexOfSeed)
          val _tmpInitialBuildingsJson: String
          _tmpInitialBuildingsJson = _stmt.getText(_columnIndexOfInitialBuildingsJson)
          val _tmpCommandsJson: String
          _tmpCommandsJson = _stmt.getText(_columnIndexOfCommandsJson)
          val _tmpFinalHash: Long
          _tmpFinalHash = _stmt.getLong(_columnIndexOfFinalHash)
          val _tmpStars: Int
          // The column is read as Long and narrowed with toInt, which keeps only the low 32 bits
          // of values outside the Int range.
          _tmpStars = _stmt.getLong(_columnIndexOfStars).toInt()
          val _tmpDestructionPercent: Int
          _tmpDestructionPercent = _stmt.getLong(_columnIndexOfDestructionPercent).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              BattleReplayEntity(_tmpId,_tmpOpponentName,_tmpSeed,_tmpInitialBuildingsJson,_tmpCommandsJson,_tmpFinalHash,_tmpStars,_tmpDestructionPercent,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when a read or the entity constructor throws, so the statement is never left
        // open.
        _stmt.close()
      }
    }
  }

  public override suspend fun getReplayById(id: String): BattleReplayEntity? {
    val _sql: String = "SELECT * FROM battle_replays WHERE id = ? LIMIT 1"
    // The arguments true and false ask for a read-only connection with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The query has a single ? placeholder, so index 1 binds id.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOpponentName: Int = getColumnIndexOrThrow(_stmt, "opponentName")
        val _columnIndexOfSeed: Int = getColumnIndexOrThrow(_stmt, "seed")
        val _columnIndexOfInitialBuildingsJson: Int = getColumnIndexOrThrow(_stmt, "initialBuildingsJson")
        val _columnIndexOfCommandsJson: Int = getColumnIndexOrThrow(_stmt, "commandsJson")
        val _columnIndexOfFinalHash: Int = getColumnIndexOrThrow(_stmt, "finalHash")
        val _columnIndexOfStars: Int = getColumnIndexOrThrow(_stmt, "stars")
        val _columnIndexOfDestructionPercent: Int = getColumnIndexOrThrow(_stmt, "destructionPercent")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: BattleReplayEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOpponentName: String
          _tmpOpponentName = _stmt.getText(_columnIndexOfOpponentName)
          val _tmpSeed: Long
          _tmpSeed = _stmt.getLong(_columnIndexOfSeed)
          val _tmpInitialBuildingsJson: String
          _tmpInitialBuildingsJson = _stmt.getText(_columnIndexOfInitialBuildingsJson)
          val _tmpCommandsJson: String
          _tmpCommandsJson = _stmt.getText(_columnIndexOfCommandsJson)
          val _tmpFinalHash: Long
          _tmpFinalHash = _stmt.getLong(_columnIndexOfFinalHash)
          val _tmpStars: Int
          _tmpStars = _stmt.getLong(_columnIndexOfStars).toInt()
          val _tmpDestructionPercent: Int
          _tmpDestructionPercent = _stmt.getLong(_columnIndexOfDestructionPercent).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result =
              BattleReplayEntity(_tmpId,_tmpOpponentName,_tmpSeed,_tmpInitialBuildingsJson,_tmpCommandsJson,_tmpFinalHash,_tmpStars,_tmpDestructionPercent,_tmpTimestamp)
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
     * The list is empty because every column maps directly to String, Long or Int.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
