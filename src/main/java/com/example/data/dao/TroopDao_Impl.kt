/*
 * Implements TroopDao on top of Room for the troops table. One insert adapter, built in the
 * constructor, serves both insertTroop and insertTroops, each running as a suspending write inside
 * a transaction. getAllTroops returns a Flow that reruns its query when troops changes and maps
 * each row to a TroopEntity by column name.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.TroopEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "ClassName", "REDUNDANT_PROJECTION",
    "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName",
    "RemoveExplicitTypeArguments", "PrivatePropertyName")
public class TroopDao_Impl(
  __db: RoomDatabase,
) : TroopDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTroopEntity: EntityInsertAdapter<TroopEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTroopEntity = object : EntityInsertAdapter<TroopEntity>() {
      // Bind positions in bind below follow this column list one to one, so the two must change
      // together.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `troops` (`troopName`,`countInCamp`,`inTrainingCount`,`trainingEndTimestamp`,`researchLevel`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TroopEntity) {
        statement.bindText(1, entity.troopName)
        statement.bindLong(2, entity.countInCamp.toLong())
        statement.bindLong(3, entity.inTrainingCount.toLong())
        statement.bindLong(4, entity.trainingEndTimestamp)
        statement.bindLong(5, entity.researchLevel.toLong())
      }
    }
  }

  public override suspend fun insertTroop(troop: TroopEntity) {
    // Suspends while the single row is written inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfTroopEntity.insert(_connection, troop)
    }
  }

  public override suspend fun insertTroops(troops: List<TroopEntity>) {
    // The whole list goes through one call and one transaction, reusing the same prepared
    // statement for each entity; an empty list writes no rows.
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfTroopEntity.insert(_connection, troops)
    }
  }

  public override fun getAllTroops(): Flow<List<TroopEntity>> {
    // With no ORDER BY the row order is whatever SQLite returns, so callers should not rely on it.
    val _sql: String = "SELECT * FROM troops"
    return createFlow(__db, false, arrayOf("troops")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfTroopName: Int = getColumnIndexOrThrow(_stmt, "troopName")
        val _columnIndexOfCountInCamp: Int = getColumnIndexOrThrow(_stmt, "countInCamp")
        val _columnIndexOfInTrainingCount: Int = getColumnIndexOrThrow(_stmt, "inTrainingCount")
        val _columnIndexOfTrainingEndTimestamp: Int = getColumnIndexOrThrow(_stmt, "trainingEndTimestamp")
        val _columnIndexOfResearchLevel: Int = getColumnIndexOrThrow(_stmt, "researchLevel")
        val _result: MutableList<TroopEntity> = mutableListOf()
        while (_stmt.step()) {
          var _item: TroopEntity
          val _tmpTroopName: String
          _tmpTroopName = _stmt.getText(_columnIndexOfTroopName)
          val _tmpCountInCamp: Int
          // Stored as Long and narrowed to the entity's Int field, so a stored 12 becomes the Int
          // 12.
          _tmpCountInCamp = _stmt.getLong(_columnIndexOfCountInCamp).toInt()
          val _tmpInTrainingCount: Int
          _tmpInTrainingCount = _stmt.getLong(_columnIndexOfInTrainingCount).toInt()
          val _tmpTrainingEndTimestamp: Long
          _tmpTrainingEndTimestamp = _stmt.getLong(_columnIndexOfTrainingEndTimestamp)
          val _tmpResearchLevel: Int
          _tmpResearchLevel = _stmt.getLong(_columnIndexOfResearchLevel).toInt()
          _item = TroopEntity(_tmpTroopName,_tmpCountInCamp,_tmpInTrainingCount,_tmpTrainingEndTimestamp,_tmpResearchLevel)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
