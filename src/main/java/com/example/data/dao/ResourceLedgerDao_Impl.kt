/*
 * Reads and writes rows of the resource_ledger table through Room, each row holding a commandId, a
 * timestamp, three resource deltas, three resulting totals and a reason. A single insert adapter,
 * built once in the constructor, writes an entry under a blocking write transaction and returns
 * its row id. getAllEntries streams the whole table as a Flow, and getEntryByCommandId does a
 * one-row blocking lookup. Both reads find column positions by name, then build
 * ResourceLedgerEntity values from them, narrowing the integer columns to Int. Every call goes
 * through the one RoomDatabase passed to the constructor.
 */
package com.example.data.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.example.data.entity.ResourceLedgerEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "ClassName", "REDUNDANT_PROJECTION",
    "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName",
    "RemoveExplicitTypeArguments", "PrivatePropertyName")
/**
 * The database handed in is the only connection source; inserts, the Flow query and the lookup all
 * run against it.
 */
public class ResourceLedgerDao_Impl(
  __db: RoomDatabase,
) : ResourceLedgerDao {
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by every insert call, so its SQL text is built a single time.
   */
  private val __insertAdapterOfResourceLedgerEntity: EntityInsertAdapter<ResourceLedgerEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE, the interface's REPLACE strategy: a row that clashes on the id or on the
    // unique commandId deletes the stored row and takes its place.
    this.__insertAdapterOfResourceLedgerEntity = object : EntityInsertAdapter<ResourceLedgerEntity>() {
      // nullif(?, 0) lets SQLite assign a fresh id when the entity's id is 0
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `resource_ledger` (`id`,`commandId`,`timestamp`,`goldDelta`,`essenceDelta`,`gemsDelta`,`resultingGold`,`resultingEssence`,`resultingGems`,`reason`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ResourceLedgerEntity) {
        // An id of 0 is bound here and turned into NULL by the SQL, so SQLite picks the id. Any
        // other id is inserted as given and replaces the row that already has it.
        statement.bindLong(1, entity.id)
        // Bind positions must follow the column list in createQuery; moving a column there without
        // moving its bind here would write values into the wrong columns.
        statement.bindText(2, entity.commandId)
        statement.bindLong(3, entity.timestamp)
        // SQLiteStatement only binds integers as Long, so each Int field is widened before
        // binding.
        statement.bindLong(4, entity.goldDelta.toLong())
        statement.bindLong(5, entity.essenceDelta.toLong())
        statement.bindLong(6, entity.gemsDelta.toLong())
        statement.bindLong(7, entity.resultingGold.toLong())
        statement.bindLong(8, entity.resultingEssence.toLong())
        statement.bindLong(9, entity.resultingGems.toLong())
        statement.bindText(10, entity.reason)
      }
    }
  }

  /**
   * The flags mean not read-only and inside a transaction, and the call blocks its thread until
   * the write commits. The returned Long is the id SQLite reports for the row just inserted.
   */
  public override fun insert(entry: ResourceLedgerEntity): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfResourceLedgerEntity.insertAndReturnId(_connection, entry)
  }

  /**
   * Re-emits the full list whenever resource_ledger changes, the latest timestamp first.
   */
  public override fun getAllEntries(): Flow<List<ResourceLedgerEntity>> {
    val _sql: String = "SELECT * FROM resource_ledger ORDER BY timestamp DESC"
    // Passing false runs each query outside a transaction. The block is run again for every
    // emission, so each emission is a newly built list.
    return createFlow(__db, false, arrayOf("resource_ledger")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions come from the result's column names, not from a fixed order; a column missing
        // from the table makes this throw on the first read instead of returning wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCommandId: Int = getColumnIndexOrThrow(_stmt, "commandId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfGoldDelta: Int = getColumnIndexOrThrow(_stmt, "goldDelta")
        val _columnIndexOfEssenceDelta: Int = getColumnIndexOrThrow(_stmt, "essenceDelta")
        val _columnIndexOfGemsDelta: Int = getColumnIndexOrThrow(_stmt, "gemsDelta")
        val _columnIndexOfResultingGold: Int = getColumnIndexOrThrow(_stmt, "resultingGold")
        val _columnIndexOfResultingEssence: Int = getColumnIndexOrThrow(_stmt, "resultingEssence")
        val _columnIndexOfResultingGems: Int = getColumnIndexOrThrow(_stmt, "resultingGems")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _result: MutableList<ResourceLedgerEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one, so an empty table
        // yields an empty list rather than null.
        while (_stmt.step()) {
          var _item: ResourceLedgerEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCommandId: String
          _tmpCommandId = _stmt.getText(_columnIndexOfCommandId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpGoldDelta: Int
          // The stored Long is narrowed to the entity's Int field, so a stored 250 becomes the Int
          // 250.
          _tmpGoldDelta = _stmt.getLong(_columnIndexOfGoldDelta).toInt()
          val _tmpEssenceDelta: Int
          _tmpEssenceDelta = _stmt.getLong(_columnIndexOfEssenceDelta).toInt()
          val _tmpGemsDelta: Int
          _tmpGemsDelta = _stmt.getLong(_columnIndexOfGemsDelta).toInt()
          val _tmpResultingGold: Int
          _tmpResultingGold = _stmt.getLong(_columnIndexOfResultingGold).toInt()
          val _tmpResultingEssence: Int
          _tmpResultingEssence = _stmt.getLong(_columnIndexOfResultingEssence).toInt()
          val _tmpResultingGems: Int
          _tmpResultingGems = _stmt.getLong(_columnIndexOfResultingGems).toInt()
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          // Arguments are positional and must stay in the same order as the ResourceLedgerEntity
          // constructor parameters.
          _item = ResourceLedgerEntity(_tmpId,_tmpCommandId,_tmpTimestamp,_tmpGoldDelta,_tmpEssenceDelta,_tmpGemsDelta,_tmpResultingGold,_tmpResultingEssence,_tmpResultingGems,_tmpReason)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  public override fun getEntryByCommandId(commandId: String): ResourceLedgerEntity? {
    val _sql: String = "SELECT * FROM resource_ledger WHERE commandId = ? LIMIT 1"
    // Read-only and without a transaction, this blocks the calling thread until the lookup
    // finishes.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Binds commandId to the single placeholder, which is position 1.
        _stmt.bindText(_argIndex, commandId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCommandId: Int = getColumnIndexOrThrow(_stmt, "commandId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfGoldDelta: Int = getColumnIndexOrThrow(_stmt, "goldDelta")
        val _columnIndexOfEssenceDelta: Int = getColumnIndexOrThrow(_stmt, "essenceDelta")
        val _columnIndexOfGemsDelta: Int = getColumnIndexOrThrow(_stmt, "gemsDelta")
        val _columnIndexOfResultingGold: Int = getColumnIndexOrThrow(_stmt, "resultingGold")
        val _columnIndexOfResultingEssence: Int = getColumnIndexOrThrow(_stmt, "resultingEssence")
        val _columnIndexOfResultingGems: Int = getColumnIndexOrThrow(_stmt, "resultingGems")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _result: ResourceLedgerEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpCommandId: String
          _tmpCommandId = _stmt.getText(_columnIndexOfCommandId)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpGoldDelta: Int
          _tmpGoldDelta = _stmt.getLong(_columnIndexOfGoldDelta).toInt()
          val _tmpEssenceDelta: Int
          _tmpEssenceDelta = _stmt.getLong(_columnIndexOfEssenceDelta).toInt()
          val _tmpGemsDelta: Int
          _tmpGemsDelta = _stmt.getLong(_columnIndexOfGemsDelta).toInt()
          val _tmpResultingGold: Int
          _tmpResultingGold = _stmt.getLong(_columnIndexOfResultingGold).toInt()
          val _tmpResultingEssence: Int
          _tmpResultingEssence = _stmt.getLong(_columnIndexOfResultingEssence).toInt()
          val _tmpResultingGems: Int
          _tmpResultingGems = _stmt.getLong(_columnIndexOfResultingGems).toInt()
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          _result = ResourceLedgerEntity(_tmpId,_tmpCommandId,_tmpTimestamp,_tmpGoldDelta,_tmpEssenceDelta,_tmpGemsDelta,_tmpResultingGold,_tmpResultingEssence,_tmpResultingGems,_tmpReason)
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
     * Empty because every column maps directly to a Long or a String, so no type converters are
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
