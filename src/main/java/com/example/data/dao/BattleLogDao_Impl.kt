/*
 * Implements the battle-log DAO on a RoomDatabase. One insert adapter, created in the constructor,
 * binds a BattleLogEntity's nine fields to positional parameters. getAllBattleLogs maps result
 * rows back into entities. Inserts suspend via performSuspending, and the read is a createFlow
 * tied to battle_logs, so observers get a new list after writes to that table.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.BattleLogEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "DEPRECATION")
public class BattleLogDao_Impl(
  __db: RoomDatabase,
) : BattleLogDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBattleLogEntity: EntityInsertAdapter<BattleLogEntity>
  init {
    this.__db = __db
    // With OR REPLACE, a log whose id already exists overwrites the old row instead of failing.
    this.__insertAdapterOfBattleLogEntity = object : EntityInsertAdapter<BattleLogEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `battle_logs` (`id`,`opponentName`,`stars`,`destructionPercent`,`goldLooted`,`manaLooted`,`trophyChange`,`timestamp`,`isDefense`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BattleLogEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.opponentName)
        statement.bindLong(3, entity.stars.toLong())
        statement.bindLong(4, entity.destructionPercent.toLong())
        statement.bindLong(5, entity.goldLooted.toLong())
        statement.bindLong(6, entity.manaLooted.toLong())
        // A negative Int keeps its sign through toLong; for example, -30 binds as -30.
        statement.bindLong(7, entity.trophyChange.toLong())
        // Bound as-is; getAllBattleLogs sorts on this column descending, so larger values come
        // first.
        statement.bindLong(8, entity.timestamp)
        // isDefense is stored as 1 or 0 and read back with nonzero meaning true.
        val _tmp: Int = if (entity.isDefense) 1 else 0
        statement.bindLong(9, _tmp.toLong())
      }
    }
  }

  public override suspend fun insertBattleLog(log: BattleLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBattleLogEntity.insert(_connection, log)
  }

  public override fun getAllBattleLogs(): Flow<List<BattleLogEntity>> {
    val _sql: String = "SELECT * FROM battle_logs ORDER BY timestamp DESC"
    // The array lists the tables Room watches; only writes to battle_logs trigger a re-query.
    return createFlow(__db, false, arrayOf("battle_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name rather than position; a renamed column makes
        // getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOpponentName: Int = getColumnIndexOrThrow(_stmt, "opponentName")
        val _columnIndexOfStars: Int = getColumnIndexOrThrow(_stmt, "stars")
        val _columnIndexOfDestructionPercent: Int = getColumnIndexOrThrow(_stmt, "destructionPercent")
        val _columnIndexOfGoldLooted: Int = getColumnIndexOrThrow(_stmt, "goldLooted")
        val _columnIndexOfManaLooted: Int = getColumnIndexOrThrow(_stmt, "manaLooted")
        val _columnIndexOfTrophyChange: Int = getColumnIndexOrThrow(_stmt, "trophyChange")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsDefense: Int = getColumnIndexOrThrow(_stmt, "isDefense")
        val _result: MutableList<BattleLogEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last, so an empty table yields
        // an empty list, not null.
        while (_stmt.step()) {
          val _item: BattleLogEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOpponentName: String
          _tmpOpponentName = _stmt.getText(_columnIndexOfOpponentName)
          val _tmpStars: Int
          _tmpStars = _stmt.getLong(_columnIndexOfStars).toInt()
          val _tmpDestructionPercent: Int
          _tmpDestructionPercent = _stmt.getLong(_columnIndexOfDestructionPercent).toInt()
          val _tmpGoldLooted: Int
          _tmpGoldLooted = _stmt.getLong(_columnIndexOfGoldLooted).toInt()
          val _tmpManaLooted: Int
          _tmpManaLooted = _stmt.getLong(_columnIndexOfManaLooted).toInt()
          val _tmpTrophyChange: Int
          // Long-to-Int narrowing returns a stored -30 as -30, but a value beyond Int range wraps.
          _tmpTrophyChange = _stmt.getLong(_columnIndexOfTrophyChange).toInt()
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsDefense: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDefense).toInt()
          _tmpIsDefense = _tmp != 0
          _item = BattleLogEntity(_tmpId,_tmpOpponentName,_tmpStars,_tmpDestructionPercent,_tmpGoldLooted,_tmpManaLooted,_tmpTrophyChange,_tmpTimestamp,_tmpIsDefense)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs on every path, so a read that throws still closes the statement.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to a native SQLite type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
