package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.BuildingEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of BuildingDao. getAllBuildings exposes the buildings table as a Flow and
 * getAllBuildingsSync reads the same rows once, blocking the caller.
 */
public class BuildingDao_Impl(
  __db: RoomDatabase,
) : BuildingDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfBuildingEntity: EntityInsertAdapter<BuildingEntity>

  private val __deleteAdapterOfBuildingEntity: EntityDeleteOrUpdateAdapter<BuildingEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBuildingEntity = object : EntityInsertAdapter<BuildingEntity>() {
      // OR REPLACE makes insert act as an upsert on the building id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `buildings` (`id`,`typeName`,`level`,`gridX`,`gridY`,`upgradeEndTime`,`uncollectedResource`,`lastCollectedTime`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BuildingEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.typeName)
        statement.bindLong(3, entity.level.toLong())
        statement.bindLong(4, entity.gridX.toLong())
        statement.bindLong(5, entity.gridY.toLong())
        statement.bindLong(6, entity.upgradeEndTime)
        statement.bindLong(7, entity.uncollectedResource.toLong())
        statement.bindLong(8, entity.lastCollectedTime)
      }
    }
    this.__deleteAdapterOfBuildingEntity = object : EntityDeleteOrUpdateAdapter<BuildingEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `buildings` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BuildingEntity) {
        statement.bindText(1, entity.id)
      }
    }
  }

  public override suspend fun insertBuilding(building: BuildingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBuildingEntity.insert(_connection, building)
  }

  public override suspend fun deleteBuilding(building: BuildingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBuildingEntity.handle(_connection, building)
  }

  public override suspend fun insertBuildings(buildings: List<BuildingEntity>): Unit = performInTransactionSuspending(__db) {
    super@BuildingDao_Impl.insertBuildings(buildings)
  }

  public override fun getAllBuildings(): Flow<List<BuildingEntity>> {
    val _sql: String = "SELECT * FROM buildings"
    // Re-emits the full list whenever the buildings table changes.
    return createFlow(__db, false, arrayOf("buildings")) { _connection ->
      readBuildings(_connection, _sql)
    }
  }

  public override fun getAllBuildingsSync(): List<BuildingEntity> {
    val _sql: String = "SELECT * FROM buildings"
    return performBlocking(__db, true, false) { _connection ->
      readBuildings(_connection, _sql)
    }
  }

  private fun readBuildings(_connection: SQLiteConnection, _sql: String): List<BuildingEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTypeName: Int = getColumnIndexOrThrow(_stmt, "typeName")
      val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
      val _columnIndexOfGridX: Int = getColumnIndexOrThrow(_stmt, "gridX")
      val _columnIndexOfGridY: Int = getColumnIndexOrThrow(_stmt, "gridY")
      val _columnIndexOfUpgradeEndTime: Int = getColumnIndexOrThrow(_stmt, "upgradeEndTime")
      val _columnIndexOfUncollectedResource: Int = getColumnIndexOrThrow(_stmt, "uncollectedResource")
      val _columnIndexOfLastCollectedTime: Int = getColumnIndexOrThrow(_stmt, "lastCollectedTime")
      val _result: MutableList<BuildingEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(BuildingEntity(
            _stmt.getText(_columnIndexOfId),
            _stmt.getText(_columnIndexOfTypeName),
            _stmt.getLong(_columnIndexOfLevel).toInt(),
            _stmt.getLong(_columnIndexOfGridX).toInt(),
            _stmt.getLong(_columnIndexOfGridY).toInt(),
            _stmt.getLong(_columnIndexOfUpgradeEndTime),
            _stmt.getLong(_columnIndexOfUncollectedResource).toInt(),
            _stmt.getLong(_columnIndexOfLastCollectedTime)))
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
