/*
 * Stores queued offline commands in the offline_commands table. insertCommand and updateCommand
 * each write one entity inside a write transaction. getPendingCommands exposes the rows whose
 * status is 'PENDING' as a Flow, which re-queries whenever that table changes. The two adapters
 * built in init hold the SQL and the mapping from fields to parameters, and every method shares
 * the same RoomDatabase handle. A command must be inserted before it can be updated, because the
 * update matches an existing row by commandId and changes nothing if none is found.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.OfflineCommandEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER")
public class OfflineCommandDao_Impl(
  __db: RoomDatabase,
) : OfflineCommandDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOfflineCommandEntity: EntityInsertAdapter<OfflineCommandEntity>

  private val __updateAdapterOfOfflineCommandEntity: EntityDeleteOrUpdateAdapter<OfflineCommandEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE deletes any row that collides on a key or unique column and writes this
    // one instead. Inserting the same commandId twice therefore leaves one row holding the newer
    // values.
    this.__insertAdapterOfOfflineCommandEntity = object : EntityInsertAdapter<OfflineCommandEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `offline_commands` (`commandId`,`commandType`,`payloadJson`,`clientTimestamp`,`idempotencyKey`,`status`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineCommandEntity) {
        statement.bindText(1, entity.commandId)
        statement.bindText(2, entity.commandType)
        statement.bindText(3, entity.payloadJson)
        statement.bindLong(4, entity.clientTimestamp)
        statement.bindText(5, entity.idempotencyKey)
        statement.bindText(6, entity.status)
      }
    }
    this.__updateAdapterOfOfflineCommandEntity = object : EntityDeleteOrUpdateAdapter<OfflineCommandEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `offline_commands` SET `commandId` = ?,`commandType` = ?,`payloadJson` = ?,`clientTimestamp` = ?,`idempotencyKey` = ?,`status` = ? WHERE `commandId` = ?"

      // Parameters are 1-based: slots 1 to 6 fill the SET list and slot 7 fills the WHERE clause.
      // commandId is bound twice, so the matched row keeps its own id.
      protected override fun bind(statement: SQLiteStatement, entity: OfflineCommandEntity) {
        statement.bindText(1, entity.commandId)
        statement.bindText(2, entity.commandType)
        statement.bindText(3, entity.payloadJson)
        statement.bindLong(4, entity.clientTimestamp)
        statement.bindText(5, entity.idempotencyKey)
        statement.bindText(6, entity.status)
        statement.bindText(7, entity.commandId)
      }
    }
  }

  /**
   * The false/true flags ask performSuspending for a writable connection wrapped in a transaction,
   * so a failed write is rolled back.
   */
  public override suspend fun insertCommand(command: OfflineCommandEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOfflineCommandEntity.insert(_connection, command)
  }

  /**
   * handle returns the number of rows changed, and this method discards it. An unknown commandId
   * updates zero rows without error, and OR ABORT stops the statement if the new values break a
   * constraint.
   */
  public override suspend fun updateCommand(command: OfflineCommandEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfOfflineCommandEntity.handle(_connection, command)
  }

  public override fun getPendingCommands(): Flow<List<OfflineCommandEntity>> {
    // Only the exact text 'PENDING' matches. Rows come out oldest clientTimestamp first, and rows
    // with equal timestamps have no defined order.
    val _sql: String = "SELECT * FROM offline_commands WHERE status = 'PENDING' ORDER BY clientTimestamp ASC"
    return createFlow(__db, false, arrayOf("offline_commands")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // getColumnIndexOrThrow fails if a column is missing from the result. The finally block
      // closes the statement on both normal and failing exits.
      try {
        val _columnIndexOfCommandId: Int = getColumnIndexOrThrow(_stmt, "commandId")
        val _columnIndexOfCommandType: Int = getColumnIndexOrThrow(_stmt, "commandType")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfClientTimestamp: Int = getColumnIndexOrThrow(_stmt, "clientTimestamp")
        val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotencyKey")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _result: MutableList<OfflineCommandEntity> = mutableListOf()
        // Each step advances one row. When no row is pending, the loop never runs and an empty
        // list is emitted.
        while (_stmt.step()) {
          val _item: OfflineCommandEntity
          val _tmpCommandId: String
          _tmpCommandId = _stmt.getText(_columnIndexOfCommandId)
          val _tmpCommandType: String
          _tmpCommandType = _stmt.getText(_columnIndexOfCommandType)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpClientTimestamp: Long
          _tmpClientTimestamp = _stmt.getLong(_columnIndexOfClientTimestamp)
          val _tmpIdempotencyKey: String
          _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          _item = OfflineCommandEntity(_tmpCommandId,_tmpCommandType,_tmpPayloadJson,_tmpClientTimestamp,_tmpIdempotencyKey,_tmpStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
